/*
 * Declares an empty class with no fields or methods.
 */
package com.alremex.mytaman.fragment;

public class EditEmergencyContactFragment {
}
