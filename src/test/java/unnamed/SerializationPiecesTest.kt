/*
 * Exercises serialization helpers against kotlinx.serialization's Json. It covers array and map
 * serializers that round-trip, descriptors named after the elements of primitive arrays, JSON
 * literal values compared by content and kind, the exception built from field masks, and equality
 * of wrapped KTypes.
 */
package unnamed

import kotlin.reflect.typeOf
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SerializationPiecesTest {

    @Test
    fun serializersRoundTripArraysAndMapsThroughJson() {
        // The element class lets decoding build a typed String array rather than an Object array,
        // which the componentType check confirms.
        val arrays = ArrayListSerializer(String::class, String.serializer())
        val text = Json.encodeToString(arrays, arrayOf("a", "b"))
        assertEquals("[\"a\",\"b\"]", text)
        val back = Json.decodeFromString(arrays, text)
        assertArrayEquals(arrayOf("a", "b"), back)
        assertEquals(String::class.java, back.javaClass.componentType)

        // The linked map keeps insertion order, so "z" is written and read back before "a".
        val linked = LinkedHashMapSerializer(String.serializer(), Int.serializer())
        val map = Json.encodeToString(linked, linkedMapOf("z" to 1, "a" to 2))
        assertEquals("{\"z\":1,\"a\":2}", map)
        assertEquals(listOf("z", "a"), Json.decodeFromString(linked, map).keys.toList())
        val hash = HashMapSerializer(Int.serializer(), String.serializer())
        assertEquals(mapOf(1 to "x", 2 to "y"), Json.decodeFromString(hash, Json.encodeToString(hash, mapOf(1 to "x", 2 to "y"))))
    }

    @Test
    fun arrayDescriptorsAreNamedAndHashedByTheirElements() {
        val ints = PrimitiveArrayType(Int.serializer().descriptor)
        // The descriptor takes its name from the element type: Int elements give kotlin.IntArray.
        assertEquals("kotlin.IntArray", ints.serialName)
        // The hash depends on the element descriptor and on the argument: the same element gives
        // the same hash, while a Long element or a non-empty argument changes it.
        assertEquals(ints.computeHash(emptyArray()), PrimitiveArrayType(Int.serializer().descriptor).computeHash(emptyArray()))
        assertNotEquals(ints.computeHash(emptyArray()), PrimitiveArrayType(Long.serializer().descriptor).computeHash(emptyArray()))
        assertNotEquals(ints.computeHash(emptyArray()), ints.computeHash(arrayOf(Int.serializer().descriptor)))
    }

    @Test
    fun literalsPrintAsJsonAndCompareByContentAndKind() {
        val quoted = JsonLiteralValue("say \"hi\"", isString = true)
        assertEquals(JsonPrimitive("say \"hi\""), Json.parseToJsonElement(quoted.toString()))
        assertEquals("12", JsonLiteralValue(12, false).toString())
        // A number and its text compare equal when neither is a string, but the isString flag
        // alone makes two literals differ.
        assertEquals(JsonLiteralValue(12, false), JsonLiteralValue("12", false))
        assertNotEquals(JsonLiteralValue("12", true), JsonLiteralValue("12", false))
        // A non-string literal given together with a descriptor is rejected.
        assertThrows(IllegalArgumentException::class.java) { JsonLiteralValue(1, false, Int.serializer().descriptor) }
    }

    @Test
    fun missingFieldsAreNamedFromTheMasks() {
        val point = buildClassSerialDescriptor("Point") { element<Int>("x"); element<Int>("y"); element<Int>("z") }
        // The first mask has bits 0 and 2 set, for x and z, and the second has all three; the one
        // bit missing, bit 1, names y.
        val e = assertThrows(MissingFieldException::class.java) { MissingFieldsHelper.throwMissingFields(0b101, 0b111, point) }
        assertEquals(listOf("y"), e.missingFields)
    }

    @Test
    fun wrappedTypesCompareByTheirDelegates() {
        assertEquals(KTypeWrapper(typeOf<List<String>>()), KTypeWrapper(typeOf<List<String>>()))
        assertNotEquals(KTypeWrapper(typeOf<List<String>>()), KTypeWrapper(typeOf<List<Int>>()))
        // A wrapper never equals the bare KType it wraps, only another wrapper with an equal type.
        assertNotEquals(KTypeWrapper(typeOf<String>()), typeOf<String>())
    }
}
