/*
 * Represents a Jenkins view and its direct child views, and classifies itself by the ending of its
 * _class value.
 */
package com.rentafen.entities;

import com.google.common.collect.Lists;

import java.util.List;

import static com.rentafen.utils.JenkinsConstants.VIEW_DASHBOARD;
import static com.rentafen.utils.JenkinsConstants.VIEW_LIST;
import static com.rentafen.utils.JenkinsConstants.VIEW_NESTED;

public class JenkinsView extends JenkinsContainer {
    private List<JenkinsView> views = Lists.newArrayList();

    /**
     * Uses endsWith, which is stricter than the contains checks in JenkinsMainView.
     */
    public boolean isListView(){
        return this.get_class().endsWith(VIEW_LIST);
    }

    public boolean isNestedView(){
        return this.get_class().endsWith(VIEW_NESTED);
    }

    public boolean isDashboardView(){
        return this.get_class().endsWith(VIEW_DASHBOARD);
    }

    /**
     * Checks only direct children, by exact and case-sensitive name.
     */
    public boolean isViewPresent(String name) {
        return this.views.stream().filter(view -> view.getName().equals(name))
                .findFirst()
                .isPresent();
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this view.
     */
    public List<JenkinsView> getViews() {
        return this.views;
    }

    public void setViews(List<JenkinsView> views) {
        this.views = views;
    }

    @Override
    public String toString() {
        return "JenkinsView(super=" + super.toString() + ")";
    }
}
