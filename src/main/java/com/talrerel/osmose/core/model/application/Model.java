/*
 * Holds the application's files, controller and project sorting, reachable statically through the
 * last Model constructed. The constructor stores itself in instance, so files() and controller()
 * throw NullPointerException if they are called before any Model exists.
 */
package com.talrerel.osmose.core.model.application;

import com.talrerel.osmose.core.model.enums.application.Strings;
import com.talrerel.osmose.core.model.enums.project.ProjectSorting;

/**
 * The application's model, created once by the start.
 */
public class Model {

    private static Model instance;

    private final ModelFiles files;
    private final ModelController controller = new ModelController();
    private ProjectSorting projectSorting = ProjectSorting.NAME;

    public Model(ModelFiles files) {
        this.files = files;
        instance = this;
    }

    public static Model instance() {
        return instance;
    }

    public static ModelFiles files() {
        return instance.files;
    }

    public static ModelController controller() {
        return instance.controller;
    }

    /**
     * Returns the enum's built-in text, so the model instance itself plays no part.
     */
    public String text(Strings key) {
        return key.text;
    }

    public ProjectSorting projectSorting() {
        return projectSorting;
    }

    public void setProjectSorting(ProjectSorting projectSorting) {
        this.projectSorting = projectSorting;
    }
}
