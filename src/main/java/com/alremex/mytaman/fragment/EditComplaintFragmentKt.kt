/*
 * Defines the bundle key the fragment uses to store and read its Complaint.
 */
@file:JvmName("EditComplaintFragmentKt")

package com.alremex.mytaman.fragment

const val ARG_COMPLAINT = "complaint"
