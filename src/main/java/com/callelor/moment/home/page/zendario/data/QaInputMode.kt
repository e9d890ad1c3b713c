package com.callelor.moment.home.page.zendario.data

/**
 * Input mode for QA Creator screen.
 */
enum class QaInputMode {
    /**
     * Exactly one mode applies at a time; IDLE takes no input.
     */
    IDLE,      // Normal text display
    KEYBOARD,  // Keyboard input mode
    VOICE      // Voice input mode
}
