/*
 * Plain get/set pairs with no checks or conversion: each setter keeps its argument as given and
 * each getter hands it back, so every field is null until its setter runs. productPreview is the
 * only field that is not a String, and it is the one meant to be set after the row has been read.
 */
package com.selroren.boleci.data;

import com.selroren.boleci.model.Product;

/**
 * One chat message as kept in the local message table. All values are Strings; the product preview
 * is filled in only on screen, once the product the message names has been loaded.
 */
public class BoleciMessage {

    private String Customid; // server pesan_id, or the send time for a message sent from here
    private String Messagetitle;
    private String MessageContent;
    private String Isreadstatus;
    private String Senderid;
    private String Receiverid;
    private String SenderImageUrl;
    private String Sendername;
    private String Parentid;
    /**
     * Seconds, not milliseconds: a value of "90" becomes 90000 ms once it is parsed with
     * Long.parseLong and multiplied by 1000 for a millisecond clock.
     */
    private String TimeStamp; // epoch seconds
    private String ReceiverName;
    private String ReceiverImage;
    /**
     * These codes are Strings, so compare them with equals("1") and never with ==. Writing
     * "1".equals(status) gives false for a null status instead of throwing.
     */
    private String Sendstatus; // "2" pending, "1" sent, "0" failed
    private String ProductId;
    /**
     * The same rule holds here: compare with equals. Any value other than these two codes is
     * stored without complaint.
     */
    private String MessageType; // "1" own message (right), "2" the other side's (left)
    /**
     * Readers must allow for null, which is its value until setproductPreview runs.
     */
    private Product productPreview;

    public String getCustomid() {
        return Customid;
    }

    public void setCustomid(String customid) {
        Customid = customid;
    }

    public String getMessagetitle() {
        return Messagetitle;
    }

    public void setMessagetitle(String messagetitle) {
        Messagetitle = messagetitle;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public String getIsreadstatus() {
        return Isreadstatus;
    }

    public void setIsreadstatus(String isreadstatus) {
        Isreadstatus = isreadstatus;
    }

    public String getSenderid() {
        return Senderid;
    }

    public void setSenderid(String senderid) {
        Senderid = senderid;
    }

    public String getReceiverid() {
        return Receiverid;
    }

    public void setReceiverid(String receiverid) {
        Receiverid = receiverid;
    }

    public String getSenderImageUrl() {
        return SenderImageUrl;
    }

    public void setSenderImageUrl(String senderImageUrl) {
        SenderImageUrl = senderImageUrl;
    }

    public String getSendername() {
        return Sendername;
    }

    public void setSendername(String sendername) {
        Sendername = sendername;
    }

    public String getParentid() {
        return Parentid;
    }

    public void setParentid(String parentid) {
        Parentid = parentid;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReceiverImage() {
        return ReceiverImage;
    }

    public void setReceiverImage(String receiverImage) {
        ReceiverImage = receiverImage;
    }

    public String getSendstatus() {
        return Sendstatus;
    }

    public void setSendstatus(String sendstatus) {
        Sendstatus = sendstatus;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public Product getproductPreview() {
        return productPreview;
    }

    /**
     * Keeps the same Product object, not a copy, so later changes to that object show through
     * getproductPreview.
     */
    public void setproductPreview(Product productPreview) {
        this.productPreview = productPreview;
    }
}
