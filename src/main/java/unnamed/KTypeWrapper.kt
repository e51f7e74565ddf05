/*
 * Wraps a KType and forwards every KType property to it, changing only equality, hashing and the
 * string form.
 */
package unnamed

import kotlin.jvm.java
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

class KTypeWrapper(val delegate: KType) : KType {
    override fun toString() = "KTypeWrapper: $delegate"

    /**
     * Equal only to another KTypeWrapper whose delegate is equal and whose classifier, when a
     * KClass, has the same Java class. A classifier that is not a KClass, such as a type
     * parameter, never compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || delegate != (other as? KTypeWrapper)?.delegate)
            return false

        val classifier = classifier
        if (classifier is KClass<*>) {
            val otherClassifier = (other as? KType)?.classifier
            return otherClassifier != null && otherClassifier is KClass<*> && classifier.java == otherClassifier.java
        } else {
            return false
        }
    }

    override fun hashCode() = delegate.hashCode()

    override val annotations: List<Annotation>
        get() = delegate.annotations
    override val arguments: List<KTypeProjection>
        get() = delegate.arguments
    override val classifier: KClassifier?
        get() = delegate.classifier
    override val isMarkedNullable: Boolean
        get() = delegate.isMarkedNullable
}
