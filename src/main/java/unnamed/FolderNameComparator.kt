/*
 * Orders folders by name with compareValues, which puts null names first.
 */
package unnamed

class FolderNameComparator: Comparator<Folder> {
    override fun compare(a: Folder, b: Folder) = compareValues(
        a.name, b.name
    )
}
