package com.selroren.boleci.data;

/**
 * One row of the notification list: its message (HTML), picture URL, type ("1" new item, "2"
 * chat), item id, read status, time, id and receiver. The time arrives as the server's
 * create_date in epoch seconds and is kept as a Long, null when it is not a number.
 */
public class BoleciNotification {

    private String NotificationMessage;
    private String NotificationUrl;
    private String NotificationType;
    private String NotificationItemId;
    private String NotificationItemStatus;
    private Long NotificationTimeStamp;
    private String NotificationId;
    private String NotificationReceiverId;

    public BoleciNotification(String message, String url, String type, String itemId, String read,
                              String timestamp, String notifId, String receiverId) {
        NotificationMessage = message;
        NotificationUrl = url;
        NotificationType = type;
        NotificationItemId = itemId;
        NotificationItemStatus = read;
        try {
            NotificationTimeStamp = Long.valueOf(timestamp.trim());
        } catch (Exception e) {
            NotificationTimeStamp = null;
        }
        NotificationId = notifId;
        NotificationReceiverId = receiverId;
    }

    public String GetNotificationMessage() {
        return NotificationMessage;
    }

    public String GetNotificatioUrl() {
        return NotificationUrl;
    }

    public String GetNotificatioType() {
        return NotificationType;
    }

    public String GetNotificationItemId() {
        return NotificationItemId;
    }

    public String GetNotificationItemStatus() {
        return NotificationItemStatus;
    }

    public Long GetNotificationTimeStamp() {
        return NotificationTimeStamp;
    }

    public String GetNotificationId() {
        return NotificationId;
    }

    public String getNotificationReceiverId() {
        return NotificationReceiverId;
    }
}
