package cl.renribex.feature.login

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import cl.renribex.AppStubsRule
import cl.renribex.MainActivity
import cl.renribex.login
import cl.renribex.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    @get:Rule(order = 0) val stubs = AppStubsRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signsInAndOpensHome() {
        rule.login()
        rule.waitForText("ÚLTIMAS PELÍCULAS")
    }
}
