/*
 * Empty type passed only to select alternate, empty constructors.
 */
package app.folder.args;

public class NoArgs {
}
