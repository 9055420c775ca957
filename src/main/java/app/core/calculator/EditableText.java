/*
 * Every edit of the calculator display passes through replace. Only appends at the end are
 * rewritten; all other edits go to SpannableStringBuilder unchanged. isEditable is shared with the
 * owner: false while a result is shown, and set true by the first append.
 */
package app.core.calculator;

import android.text.SpannableStringBuilder;

/**
 * The display's Editable. Text appended at the end is shown in display form. When the text is not
 * editable (a shown result), a first append other than an operator replaces it.
 */
public class EditableText extends SpannableStringBuilder {
    public final CalculatorEngine engine;
    public boolean isEditable;

    public EditableText(CharSequence text, CalculatorEngine engine, boolean isEditable) {
        super(text);
        this.engine = engine;
        this.isEditable = isEditable;
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence text, int textStart, int textEnd) {
        // Edits before the end and empty inserts skip the rewrite. For example, a backspace
        // replaces the last character with nothing and goes straight to super.
        if (start != length() || end != length() || textStart == textEnd) {
            return super.replace(start, end, text, textStart, textEnd);
        }
        // Normalized first, so an operator typed in either form is recognized, e.g. "×" becomes
        // "*".
        String appended = engine.normalize(text.subSequence(textStart, textEnd).toString());
        // An operator continues the shown result; anything else starts a new expression.
        if (!isEditable && !(appended.length() == 1 && "+-*/".contains(appended))) {
            // Widening the range to 0..end replaces the shown result: with "12" shown, typing "3"
            // gives "3", while "+" gives "12+".
            start = 0;
        }
        // Set after any append, so only the first append after a result can replace it.
        isEditable = true;
        appended = engine.localize(appended);
        // Passes the localized copy with its own bounds, because the incoming textStart and
        // textEnd no longer match it.
        return super.replace(start, end, appended, 0, appended.length());
    }
}
