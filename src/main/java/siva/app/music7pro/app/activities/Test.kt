/*
 * A minimal activity that only displays the TestBinding layout; back navigation starts M7Player
 * before finishing.
 */
package siva.app.music7pro.app.activities

import android.os.Bundle
import siva.app.music7pro.controls.base.BaseAct
import unnamed.TestBinding

class Test : BaseAct() {
    /**
     * Inflated lazily when onCreate first reads it.
     */
    val binding: TestBinding by lazy {
        TestBinding.inflate(layoutInflater)
    }

    override fun onBackAction() {
        M7Player.start(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
    }

    companion object
}
