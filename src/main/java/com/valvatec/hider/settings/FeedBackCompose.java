/*
 * Composes a feedback e-mail with up to nine attached images. The grid adapter draws selectedFiles
 * plus a trailing add cell that opens the image picker. Picked files come back through the
 * fragment-result listener, which routes them into onActivityResult, and close buttons remove them
 * again. Submit stays disabled until the message has text, and it then needs an e-mail address
 * that matches the pattern. submitFeedback turns the files into provider URIs, builds the device,
 * token, Android version, e-mail and message lines, and hands it all to the mail chooser helper.
 */
package com.valvatec.hider.settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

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

import app.hider.ui.BaseFragment;
import app.settings.FeedbackSubmitListener;
import app.hider.tasks.CommonUtils;
import app.hider.tasks.HiderConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valvatec.R;
import android.graphics.drawable.Drawable;
import com.valvatec.selectors.model.FileEncaculate;
import com.valvatec.view.SquareRelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class FeedBackCompose extends BaseFragment {
    public EditText messageInput, emailInput;
    public Button submitButton;
    public RecyclerView photoList;
    /**
     * Picked images with the newest first, capped at 9 by both the result handler and the add
     * cell. The adapter shows one cell per file plus the add cell.
     */
    public ArrayList<File> selectedFiles = new ArrayList<>();

    /**
     * Each close button carries its File as a tag, so removal finds the file's current index by
     * equality rather than relying on the position the cell was bound at.
     */
    public View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File selected = (File) v.getTag();
            int index = selectedFiles.indexOf(selected);
            photoList.getAdapter().notifyItemRemoved(index);
            selectedFiles.remove(index);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The request code the picker's "selected_files" result is handed on with.
            case 1255:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<FileEncaculate> files = data.getParcelableArrayListExtra("selected_files");
                    // Files are inserted at index 0 until 9 are held. Example: with 7 held and 5
                    // returned, only the first two are added, the second one ends up first, and
                    // the other three are dropped.
                    for (int index = 0; selectedFiles.size() < 9 && index < files.size(); index++) {
                        File file = new File(files.get(index).getFilePath());
                        selectedFiles.add(0, file);
                    }
                    // A full refresh is used because inserting at the front shifts every existing
                    // position.
                    photoList.getAdapter().notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.layout_feedback_compose, container, false);
        Toolbar toolbar = layoutView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Compose Feedback");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(requireView()).navigateUp();
            }
        });
        messageInput = layoutView.findViewById(R.id.msg);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button follows whether the message is non-empty. submitButton is
                // assigned further down, but this only runs once the user types.
                submitButton.setEnabled(s.toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        photoList = layoutView.findViewById(R.id.selectedPhoto);
        emailInput = layoutView.findViewById(R.id.email);
        submitButton = layoutView.findViewById(R.id.submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailInput.getText().toString().matches("^[\\w-\\+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$")) {
                    submitFeedback();
                } else {
                    emailInput.setError("Please enter a valid email");
                }
            }
        });
        photoList.setHasFixedSize(true);
        // Four columns with scrolling turned off in both directions. Nine photos plus the add cell
        // make at most ten cells, which fill three rows.
        photoList.setLayoutManager(new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        photoList.setAdapter(new FeedBackAdapter());
        // The device picker (destination gallerySelectorActivity) hands back its picked files as
        // a fragment result "selected_files", an ArrayList of FileEncaculate under that key.
        getParentFragmentManager().setFragmentResultListener("selected_files", getViewLifecycleOwner(), (key, result) -> onActivityResult(1255, Activity.RESULT_OK, new Intent().putExtras(result)));
        return layoutView;
    }

    public final void submitFeedback() {
        ArrayList<Uri> uris = new ArrayList<>();
        if (selectedFiles.size() > 0) {
            for (File file : selectedFiles) {
                // Each file becomes a content URI under the authority from provider_auth so the
                // mail app can read it. getUriForFile throws for a file outside the provider's
                // configured paths.
                Uri uri = FileProvider.getUriForFile(getActivity(), getString(R.string.provider_auth), file);
                uris.add(uri);
            }
        }

        String message = "";
        message += "Device : ";
        String manuf = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Example: manufacturer "google" and model "Pixel 4" give "Google Pixel 4", while a model
        // that already starts with the manufacturer name is used alone, capitalised.
        if (model.toLowerCase().startsWith(manuf.toLowerCase())) {
            message += capitalize(model);
        } else {
            message += (capitalize(manuf) + " " + model);
        }
        message += "\n";
        // Starts an asynchronous token lookup. The next line does not wait for it; it reads
        // whatever is stored under "fcm" at that moment, or an empty string.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new FeedbackSubmitListener(this));
        message += "tokken : " + CommonUtils.getStringPref(getActivity(), "fcm", "") + "\n";
        message += "Android Version : " + Build.VERSION.SDK_INT + "\n";
        message += "Communication Email: " + emailInput.getText().toString() + "\n";
        message += "Message  : \n" + messageInput.getText().toString() + "\n";
        // The subject, the assembled body and the attachment URIs go to
        // CommonUtils.chooseAndSendEmail.
        CommonUtils.chooseAndSendEmail(getActivity(), "FeedBack Privacy Calculator", message, uris);

    }

    /** The word with its first letter in upper case (unchanged if null, empty or already so). */
    private static String capitalize(String word) {
        if (word == null || word.isEmpty() || Character.isUpperCase(word.charAt(0))) {
            return word;
        }
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Created once, when the adapter is constructed in onCreateView, from the host activity.
         */
        public LayoutInflater inflater = LayoutInflater.from(FeedBackCompose.this.getActivity());

        // The last cell is the "add photo" button, the others show selected images.
        @Override
        public int getItemViewType(int position) {
            // Example: with 3 files, positions 0 to 2 are photo cells (1414) and position 3 is the
            // add cell (1254).
            return position == selectedFiles.size() ? 1254 : 1414;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1254:
                    return new AddPhotoViewHolder(inflater.inflate(R.layout.add_pic_view_holder, parent, false));
               default:
                    // Any view type other than 1254 gets a photo cell.
                    return new PhotoViewHolder(inflater.inflate(R.layout.pic_view_holder, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddPhotoViewHolder) {
                AddPhotoViewHolder addPhotoViewHolder = (AddPhotoViewHolder) holder;
                addPhotoViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens only while fewer than 9 files are held, and it is told
                        // through "folder_type" to show images.
                        if (selectedFiles.size() < 9) {
                            Bundle args = new Bundle();
                            args.putString("folder_type", HiderConstants.MediaType.IMAGE.name());
                            Navigation.findNavController(FeedBackCompose.this.requireView()).navigate(R.id.gallerySelectorActivity, args);
                        } else {
                            Toast.makeText(FeedBackCompose.this.getActivity(), "Max 9 files are allowed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (holder instanceof PhotoViewHolder) {
                final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

                // Glide loads the file straight into the cell's image view, using a request
                // manager tied to that view.
                RequestManager requestManager = Glide.with(photoHolder.image);
                File selected = selectedFiles.get(position);
                RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
                requestBuilder = requestBuilder.load(selected);
                requestBuilder.into(photoHolder.image);
                // The tag is the File that removeClickListener later looks up in selectedFiles.
                photoHolder.closeButton.setTag(selectedFiles.get(position));
                photoHolder.closeButton.setOnClickListener(removeClickListener);
            }
        }

        @Override
        public int getItemCount() {
            // One more than the number of files for the trailing add cell, so an empty list still
            // shows it.
            return selectedFiles.size() + 1;
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView image, closeButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.selectedImage);
            closeButton = itemView.findViewById(R.id.close);
        }


    }

    public class AddPhotoViewHolder extends RecyclerView.ViewHolder {
        public SquareRelativeLayout parentLayout;

        public AddPhotoViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
