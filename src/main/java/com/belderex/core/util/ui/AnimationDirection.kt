/*
 * Names the two directions, up and down, that an animation can take.
 */
package com.belderex.core.util.ui

enum class AnimationDirection {
    UP,
    DOWN
}
