/*
 * Lists the jpg files; a tap does nothing, as onFileClicked is not overridden.
 */
package fragments

/** The trip media screen's Photos tab: the app folder's .jpg files. */
class PhotosFragment : MediaFilesFragment("jpg") {

    companion object {
        fun newInstance(position: Int) = PhotosFragment()
    }
}
