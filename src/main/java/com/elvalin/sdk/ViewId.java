/*
 * Names the view roles that the dialog builders tag and look up; getViewId returns 500 plus the
 * ordinal, so CONTAINER is 500 and SUBMIT 505.
 */
package com.elvalin.sdk;

public enum ViewId {
    CONTAINER,
    CONTENT,
    CONTENT_TITLE,
    CONTENT_DESCRIPTION,
    EDIT,
    SUBMIT,
    SUBMIT_1,
    SUBMIT_2,
    CLOSE,
    INPUT,
    LIST,
    ICON,
    TITLE,
    TEXT_IT_BUTTON,
    CONTENT_ICON,
    CONTENT_PROMO_LINE,
    OFFER_QUERY_MSG,
    NOTNOW_LEARNMORE,
    EDIT_OK,
    X_BUTTON,
    HEADER_VIEW,
    FIRST_CUSTOM;

    public final int getViewId() {
        return 500 + ordinal();
    }
}
