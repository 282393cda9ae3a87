package com.syvinor.shake.internal.data;

import android.content.Context;

import com.syvinor.shake.R;

/**
 * Type of feedback.
 */
public enum FeedbackType {

    /**
     * Type of the feedback report which contains a bug
     */
    BUG(R.string.shake_sdk_feedback_type_report_name,
            "bug", R.string.shake_sdk_feedback_type_report),
    /**
     * Type of the feedback report which contains a suggestion
     */
    SUGGESTION(R.string.shake_sdk_feedback_type_suggestion_name,
            "suggestion", R.string.shake_sdk_feedback_type_suggestion),
    /**
     * Type of the feedback report which contains a question
     */
    QUESTION(R.string.shake_sdk_feedback_type_question_name,
            "question", R.string.shake_sdk_feedback_type_question);

    private final int name;
    private final String value;
    private final int uploadMessage;

    FeedbackType(int name, String value, int uploadMessage) {
        this.name = name;
        this.value = value;
        this.uploadMessage = uploadMessage;
    }

    /**
     * Matches the wire value ("bug", "suggestion", "question"), not the enum name, and is
     * case-sensitive. Returns null for null or unknown text, so callers must check the result.
     */
    public static FeedbackType fromString(String text) {
        for (FeedbackType type : FeedbackType.values()) {
            if (type.getValue().equals(text)) {
                return type;
            }
        }
        return null;
    }

    public int getUploadMessage() {
        return uploadMessage;
    }

    public String getValue() {
        return value;
    }

    /**
     * The resource id is stored rather than the text, so the display name is resolved from the
     * given context on every call.
     */
    public String toString(Context context) {
        return context.getString(this.name);
    }
}
