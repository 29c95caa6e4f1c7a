/*
 * Converts the four chat types to their stored names and back, and holds the global channel's
 * display name.
 */
package com.alremex.mytaman.firebase

class ChatDatabase {
    enum class ChatType{
        Global,
        TamanChat,
        Private,
        Personal,
    }

    companion object {
        const val GLOBAL_CHAT_CHANNEL_NAME = "MyTaman Global Chat"

        fun getChatType(type : ChatType) : String{
            return when(type) {
                ChatType.Global -> "Global"
                ChatType.TamanChat -> "Taman Chat"
                ChatType.Private -> "Private"
                ChatType.Personal -> "Personal"
            }
        }
        /**
         * Matching is exact, so any unknown or differently cased name falls back to Personal, and
         * only the four names from the other overload round-trip.
         */
        fun getChatType(chatType : String) : ChatType{
            return when (chatType) {
                "Global" -> ChatType.Global
                "Private" -> ChatType.Private
                "Taman Chat" -> ChatType.TamanChat
                "Personal" -> ChatType.Personal
                else -> ChatType.Personal
            }
        }

    }

}
