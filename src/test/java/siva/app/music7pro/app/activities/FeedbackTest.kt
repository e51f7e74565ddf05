/*
 * Tests the Feedback form's checks. Sending reports the first empty field, name before message,
 * and starts nothing until both are filled; then it opens an email whose subject and body are
 * built from the inputs. The third send shows the body layout: tabs around each colon and blank
 * lines between the parts.
 */
package siva.app.music7pro.app.activities

import android.content.Intent
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import siva.app.music7pro.R
import unnamed.freshPreferences

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Before
    fun setUp() = freshPreferences()

    @Test
    fun emptyFieldsShowTheirErrorsAndAFilledFormOpensTheEmail() {
        val activity = Robolectric.buildActivity(Feedback::class.java).setup().get()
        val send = activity.requireViewById<android.view.View>(R.id.sendButton)
        val nameLayout = activity.requireViewById<TextInputLayout>(R.id.nameLayout)
        val messageLayout = activity.requireViewById<TextInputLayout>(R.id.messageLayout)

        send.performClick()
        assertEquals("Enter Name", nameLayout.error)
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.requireViewById<EditText>(R.id.nameInput).setText("Ann")
        // A message made only of spaces counts as empty, so the message error shows while the name
        // error is cleared.
        activity.requireViewById<EditText>(R.id.messageInput).setText("   ")
        send.performClick()
        assertNull(nameLayout.error)
        assertEquals("Enter Message", messageLayout.error)
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.requireViewById<EditText>(R.id.messageInput).setText("Great app")
        send.performClick()
        assertNull(messageLayout.error)
        // The started activity wraps the email intent in EXTRA_INTENT, and the subject ends in
        // None.
        val email = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("Music Player Feedback - None", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Name\t:\tAnn\n\nMessage\t:\n\nGreat app", email.getStringExtra(Intent.EXTRA_TEXT))
    }
}
