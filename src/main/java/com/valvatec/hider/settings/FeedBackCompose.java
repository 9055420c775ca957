package com.valvatec.hider.settings;

import a.b.k.l;
import a.b.k.w;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hider.common.BaseFragment;
import app.settings.FeedbackSubmitListener;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;
import b.b.a.b_2;
import b.b.a.j;
import b.b.a.k;
import b.d.b.c.g.a.ah;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valvatec.R;
import com.valvatec.selectors.GallerySelectorActivity;
import com.valvatec.selectors.model.FileEncaculate;
import com.valvatec.view.SquareRelativeLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Feedback form with a message, a reply email and up to 9 attached images, sent through an email
 * chooser.
 */
public class FeedBackCompose extends BaseFragment {
    public EditText messageInput, emailInput;
    public Button submitButton;
    public RecyclerView photoList;
    public ArrayList<File> selectedFiles = new ArrayList<>();

    /**
     * Each close button's tag is the File it shows. Photos fill positions 0 to size-1, so the
     * file's index in selectedFiles is also its adapter position.
     */
    public View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File selected = (File) v.getTag();
            int index = selectedFiles.indexOf(selected);
            photoList.getAdapter().e(index);
            selectedFiles.remove(index);
        }
    };

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code used when opening GallerySelectorActivity for the add cell.
            case 1255:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<FileEncaculate> files = data.getParcelableArrayListExtra("selected_files");
                    // Adds at the front and stops at 9 files, so extra picks are dropped. For
                    // example, with 7 already selected and 5 picked, only the first 2 are added,
                    // and they appear before the older ones in reverse pick order.
                    for (int index = 0; selectedFiles.size() < 9 && index < files.size(); index++) {
                        File file = new File(files.get(index).getFilePath());
                        selectedFiles.add(0, file);
                    }
                    photoList.getAdapter().a_5.b();
                }
                break;
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.layout_feedback_compose, container, false);
        Toolbar toolbar = layoutView.findViewById(R.id.toolbar);
        ((l) z()).a(toolbar);
        ((l) z()).v().a("Compose Feedback");
        ((l) z()).v().c(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                w.a(c0()).b();
            }
        });
        messageInput = layoutView.findViewById(R.id.msg);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled as soon as the message has at least one character, and whitespace
                // counts.
                submitButton.setEnabled(s.toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        photoList = layoutView.findViewById(R.id.selectedPhoto);
        emailInput = layoutView.findViewById(R.id.email);
        submitButton = layoutView.findViewById(R.id.submit);
        // Starts disabled because the message is empty.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the email matches this pattern. Otherwise an error is
                // shown on the field.
                if (emailInput.getText().toString().matches("^[\\w-\\+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$")) {
                    submitFeedback();
                } else {
                    emailInput.setError("Please enter a valid email");
                }
            }
        });
        photoList.setHasFixedSize(true);
        // Four photo columns.
        photoList.setLayoutManager(new GridLayoutManager(z(), 4) {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public boolean b() {
                return false;
            }
        });
        photoList.setAdapter(new FeedBackAdapter());
        return layoutView;
    }

    public final void submitFeedback() {
        ArrayList<Uri> uris = new ArrayList<>();
        // Each file is turned into a content URI through the provider_auth FileProvider authority,
        // so the mail app can read it.
        if (selectedFiles.size() > 0) {
            for (File file : selectedFiles) {
                Uri uri = ((FileProvider.b_2) FileProvider.a(z(), a(R.string.provider_auth))).a(file);
                uris.add(uri);
            }
        }

        String message = "";
        message += "Device : ";
        String manuf = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A model name that already starts with the manufacturer is used alone. Otherwise the
        // manufacturer is put in front of it.
        if (model.toLowerCase().startsWith(manuf.toLowerCase())) {
            message += ah.c(model);
        } else {
            message += (ah.c(manuf) + " " + model);
        }
        message += "\n";
        FirebaseInstanceId.o().b().a(new FeedbackSubmitListener(this));
        // Read from the stored "fcm" preference, and empty when nothing has been saved yet.
        message += "tokken : " + CommonUtils.getStringPref(z(), "fcm", "") + "\n";
        message += "Android Version : " + Build.VERSION.SDK_INT + "\n";
        message += "Communication Email: " + emailInput.getText().toString() + "\n";
        message += "Message  : \n" + messageInput.getText().toString() + "\n";
        CommonUtils.chooseAndSendEmail(z(), "FeedBack Privacy Calculator", message, uris);

    }

    public class FeedBackAdapter extends RecyclerView.g_2<RecyclerView.d0> {

        public LayoutInflater inflater = LayoutInflater.from(FeedBackCompose.this.z());

        // The last cell is the "add photo" button, the others show selected images.
        @Override
        public int b(int position) {
            return position == selectedFiles.size() ? 1254 : 1414;
        }

        @Override
        public RecyclerView.d0 b(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1254:
                    return new AddPhotoViewHolder(inflater.inflate(R.layout.add_pic_view_holder, parent, false));
               default:
                    return new PhotoViewHolder(inflater.inflate(R.layout.pic_view_holder, parent, false));
            }
        }

        @Override
        public void b(RecyclerView.d0 holder, int position) {
            if (holder instanceof AddPhotoViewHolder) {
                AddPhotoViewHolder addPhotoViewHolder = (AddPhotoViewHolder) holder;
                addPhotoViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The limit is checked again here. At 9 files a toast is shown instead of
                        // opening the picker.
                        if (selectedFiles.size() < 9) {
                            Intent intent = new Intent(FeedBackCompose.this.z(), GallerySelectorActivity.class);
                            intent.putExtra("foldertype", HiderConstants.MediaType.IMAGE.name());
                            FeedBackCompose.this.a(intent, 1255);
                        } else {
                            Toast.makeText(FeedBackCompose.this.z(), "Max 9 files are allowed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (holder instanceof PhotoViewHolder) {
                final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

                k requestManager = b_2.a(photoHolder.image);
                // Only photo positions reach this branch, so position is always below
                // selectedFiles.size().
                File selected = selectedFiles.get(position);
                j requestBuilder = requestManager.c();
                requestBuilder.G = selected;
                requestBuilder.M = true;
                requestBuilder.a(photoHolder.image);
                photoHolder.closeButton.setTag(selectedFiles.get(position));
                photoHolder.closeButton.setOnClickListener(removeClickListener);
            }
        }

        @Override
        public int a() {
            // One more than the photo count for the trailing add cell, so an empty list still
            // shows the add button.
            return selectedFiles.size() + 1;
        }
    }

    public class PhotoViewHolder extends RecyclerView.d0 {

        public ImageView image, closeButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.selectedImage);
            closeButton = itemView.findViewById(R.id.close);
        }


    }

    public class AddPhotoViewHolder extends RecyclerView.d0 {
        public SquareRelativeLayout parentLayout;

        public AddPhotoViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent);
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }
}
