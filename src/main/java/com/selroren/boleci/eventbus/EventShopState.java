package com.selroren.boleci.eventbus;

import com.selroren.boleci.storage.ShopStorage;

/**
 * Event posted when shop details change, carrying old and new details, or carrying only a refresh
 * flag.
 */
public class EventShopState {

    private Type eventType;
    private ShopStorage previousShopDetails;
    private ShopStorage newShopDetails;
    private boolean shouldRefreshFromUpdate;

    public EventShopState(ShopStorage previousShopDetails, ShopStorage newShopDetails) {
        this.eventType = Type.SHOP_DETAILS;
        this.previousShopDetails = previousShopDetails;
        this.newShopDetails = newShopDetails;
    }

    /**
     * This constructor leaves eventType null and both shop details null, so receivers must check
     * the flag rather than the type.
     */
    public EventShopState(boolean shouldRefreshFromUpdate) {
        this.shouldRefreshFromUpdate = shouldRefreshFromUpdate;
    }

    public Type getEventType() {
        return eventType;
    }

    public ShopStorage getPreviousShopDetails() {
        return previousShopDetails;
    }

    public ShopStorage getNewShopDetails() {
        return newShopDetails;
    }

    public boolean isShouldRefreshFromUpdate() {
        return shouldRefreshFromUpdate;
    }

    public enum Type {
        DEFAULT,
        SHOP_DETAILS
    }
}
