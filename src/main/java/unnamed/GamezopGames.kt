/*
 * Describes a games listing as nested data classes that kotlinx.serialization can decode. Every
 * property is nullable and defaults to null, so a key absent from the input leaves that property
 * null instead of failing. List elements may be null too.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class GamezopGames (
	val games : List<Game?>? = null,
) {
	/**
	 * Fields map one-to-one onto the input's keys by name. A missing key leaves its field null.
	 */
	@Serializable
	data class Game (
		val assets : Assets? = null,
		val categories : Categories? = null,
		val code : String? = null,
		val colorMuted : String? = null,
		val colorVibrant : String? = null,
		val description : Description? = null,
		val gamePlays : Int? = null,
		val gamePreviews : GamePreviews? = null,
		val hasIntegratedAds : Boolean? = null,
		val height : Int? = null,
		val isPortrait : Boolean? = null,
		val name : Name? = null,
		val numberOfRatings : Int? = null,
		val privateAllowed : Boolean? = null,
		val rating : Double? = null,
		val tags : Tags? = null,
		val url : String? = null,
		val width : Int? = null
	) {
		@Serializable
		data class Assets (
			val brick : String? = null,
			val brickTiny : String? = null,
			val cover : String? = null,
			val coverTiny : String? = null,
			val screens : List<String?>? = null,
			val square : String? = null,
			val thumb : String? = null,
			val wall : String? = null
		)

		/**
		 * Categories and Tags wrap a list under the key en. Description, GamePreviews and Name
		 * wrap a single string under that key. en is the only key these wrappers model.
		 */
		@Serializable
		data class Categories (
			val en : List<String?>? = null
		)

		@Serializable
		data class Description (
			val en : String? = null
		)

		@Serializable
		data class GamePreviews (
			val en : String? = null
		)

		@Serializable
		data class Name (
			val en : String? = null
		)

		@Serializable
		data class Tags (
			val en : List<String?>? = null
		)
	}
}
