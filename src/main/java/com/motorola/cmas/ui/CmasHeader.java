/*
 * A mutable holder for one inbox row: message id, display category, text, a preformatted date, the
 * numeric category and a read flag. CmasHeaderView.bind reads it to draw the row, and the inbox
 * reads the id back from it to open the message.
 */
package com.motorola.cmas.ui;

public class CmasHeader {
    
    private long mMessageId;
    private String mServiceCategory;
    private String mMessageText;
    /**
     * This is already formatted for display; no timestamp is kept.
     */
    private String mDateTime;
    /**
     * The numeric category selects the row icon, while mServiceCategory is the text that is shown.
     */
    private int mServiceCategoryInt;
    private boolean mIsRead;

    /**
     * Leaves the strings null, the numbers 0 and the read flag false.
     */
    public CmasHeader() {
    }

    /**
     * The argument order differs from the field order: isRead comes before date_time.
     */
    public CmasHeader(long messageId, String service_category, String message_text,
        boolean isRead, String date_time, int service_category_int) {
        mMessageId = messageId;
        mServiceCategory = service_category;
        mMessageText = message_text;
        mDateTime = date_time;
        mServiceCategoryInt = service_category_int;
        mIsRead = isRead;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    public String getServiceCategory() {
        return mServiceCategory;
    }

    public void setServiceCategory(String serviceCategory) {
        mServiceCategory = serviceCategory;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public void setMessageText(String val) {
        mMessageText = val;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public int getServiceCategoryInt() {
        return mServiceCategoryInt;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setRead(boolean isRead) {
        mIsRead = isRead;
    }

    @Override
    public String toString() {
        // Only the id and the text are included, for example "[CmasHeader message id:7
        // text:Test]".
        return "[CmasHeader message id:" + getMessageId() +
               " text:" + getMessageText() + "]";
    }
}
