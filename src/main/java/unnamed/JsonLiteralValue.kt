package unnamed

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.descriptors.SerialDescriptor as TypeDescriptor

public class JsonLiteralValue(
    body: Any,
    val isString: Boolean,
    /**
     * Descriptor of the inline class enclosing this literal, or `null` for a regular value.
     * When set, it must describe an inline class.
     */
    public val inlineDescriptor: TypeDescriptor? = null,
) {
    /**
     * Content of the element as is.
     * String content is not surrounded by quotes and special characters are not escaped.
     */
    val content: String = body.toString()

    init {
        // Only a descriptor of an inline class is allowed; null is always accepted.
        require(inlineDescriptor == null || inlineDescriptor.isInline) { "Failed requirement." }
    }

    /**
     * Equality and hashCode ignore inlineDescriptor. Two literals with the same content and string
     * flag are equal whatever their descriptor.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        other as JsonLiteralValue
        if (isString != other.isString) return false
        if (content != other.content) return false
        return true
    }

    override fun hashCode(): Int {
        var result = isString.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    /**
     * String literals are printed quoted and escaped as JSON strings; other literals are printed
     * as their raw content.
     */
    override fun toString(): String = if (isString) JsonPrimitive(content).toString() else content
}
