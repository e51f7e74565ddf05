/*
 * Tags the origin of an item: unknown, local or remote.
 */
package unnamed

/**
 * Where an item comes from; [Unknown] when nothing says.
 */
enum class SourceType {
    Unknown,
    Local,
    Remote
}
