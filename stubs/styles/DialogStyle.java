// Stand-in for the rating-dialog library's button style enum.
package styles;

public enum DialogStyle {
    DEFAULT
}
