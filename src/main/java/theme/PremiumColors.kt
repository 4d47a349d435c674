package theme

import androidx.compose.ui.graphics.Color

// The paywall's subscribe button: light gold in the light theme, amber with dark text in the dark one.
val PremiumButtonLight = Color(0xFFFFE9A8)
val PremiumButtonDark = Color(0xFFFFC107)
val PremiumButtonTextDark = Color(0xFF1C1C1C)
