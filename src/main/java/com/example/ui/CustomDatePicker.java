package com.example.ui;

/**
 * Only a field type in User_base_info; the pickers live in Picker_display_util.
 */
public class CustomDatePicker {
}
