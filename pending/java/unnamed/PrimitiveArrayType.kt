package unnamed

class PrimitiveArrayType(primitive: SerialDescriptor) : BaseType(primitive) {

    /**
     * Computed once at construction; a primitive named "Int" gives "IntArray".
     */
    private val arrayTypeName = "${primitive.getTypeName()}Array"

    override fun getTypeName(): String {
        return arrayTypeName
    }
}
