/*
 * Exposes the base module's layout, view, string and drawable resource ids as static int fields
 * grouped by kind, each copied from the generated R class when its nested class is first loaded.
 * The fields are public and not final, so an assignment anywhere changes the id that every later
 * reader gets.
 */
package com.nortator.base;

/**
 * Aliases of the base resource ids, for the base activities.
 */
public class BaseResources {

    public static class LayoutIds {
        public static int layout_single_frame = R.layout.layout_single_frame;
        public static int activity_camera_layout = R.layout.activity_camera_layout;
        public static int layout_photograph_operation = R.layout.layout_photograph_operation;
    }

    public static class ViewIds {
        public static int base_container = R.id.base_container;
        public static int base_content = R.id.base_content;
        public static int base_ensure = R.id.base_ensure;
        public static int base_cancel = R.id.base_cancel;
        public static int base_image = R.id.base_image;
    }

    public static class StringIds {
        public static int camera_storage_failure = R.string.camera_storage_failure;
        public static int camera_taking_error = R.string.camera_taking_error;
        public static int camera_open_failure = R.string.camera_open_failure;
        public static int camera_unknown_failure = R.string.camera_unknown_failure;
    }

    public static class DrawableIds {
        public static int ic_camera_flash_on = R.drawable.ic_camera_flash_on;
        public static int ic_camera_flash_off = R.drawable.ic_camera_flash_off;
    }
}
