/*
 * Declares an empty class with no members, state or behavior.
 */
package com.alremex.mytaman.firebase

class RealtimeDatabase
