/*
 * How joining a video meeting ended: joined, or failed (no call could be placed).
 */
package com.base.videochat

enum class ChatStatus {
    JOINED,
    FAILED
}
