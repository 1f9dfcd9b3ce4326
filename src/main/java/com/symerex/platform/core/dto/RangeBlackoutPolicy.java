package com.symerex.platform.core.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A blackout policy over a range of time: from its start date, for the device types it lists, its
 * actions apply. A policy marked pending has not started yet.
 */
public class RangeBlackoutPolicy {
    private Actions actions;
    private final List<String> deviceTypes = new ArrayList<>();
    private Date startDate;
    private Date endDate;
    private boolean pending;

    public Actions getActions() {
        return actions;
    }

    public void setActions(Actions actions) {
        this.actions = actions;
    }

    public List<String> getDeviceTypes() {
        return deviceTypes;
    }

    public void addDeviceType(String deviceType) {
        deviceTypes.add(deviceType);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /** The end of the range, or null when the policy runs on. */
    public Date getEndDate() {
        return endDate;
    }

    public boolean isPending() {
        return pending;
    }

    public void markPending() {
        pending = true;
    }
}
