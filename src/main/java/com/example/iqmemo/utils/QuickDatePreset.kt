/*
 * Lists the quick date choices that TaskDateUtils maps to and from epoch days.
 */
package com.example.iqmemo.utils

enum class QuickDatePreset {
    UNDATED,
    TODAY,
    TOMORROW,
    CUSTOM
}
