// Stand-in for the Zendesk messaging SDK's bottom-sheet action list: primary, optional secondary, cancel.
package zendesk.ui.android.conversation.bottomsheet

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

@Composable
fun BottomSheetContent(
    primaryAction: String,
    @DrawableRes primaryActionLeadingIcon: Int?,
    onPrimaryActionClick: () -> Unit,
    cancelAction: String,
    onCancelActionClick: () -> Unit,
    secondaryAction: String? = null,
    @DrawableRes secondaryActionLeadingIcon: Int? = null,
    onSecondaryActionClick: () -> Unit = {},
) {
    Surface(Modifier.fillMaxWidth()) {
        Column {
            Action(primaryAction, primaryActionLeadingIcon, onPrimaryActionClick)
            if (secondaryAction != null) Action(secondaryAction, secondaryActionLeadingIcon, onSecondaryActionClick)
            Action(cancelAction, null, onCancelActionClick)
        }
    }
}

@Composable
private fun Action(text: String, @DrawableRes icon: Int?, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        if (icon != null) Icon(painterResource(icon), contentDescription = null)
        Text(text)
    }
}
