/*
 * Declaration order matters: ImageSourceSelectDialogFragment sorts by it, so rows appear as
 * CAMERA, LIBRARY, NONE.
 */
package app.settings.dialog

enum class ImageSource {
    CAMERA,
    LIBRARY,
    NONE,
}
