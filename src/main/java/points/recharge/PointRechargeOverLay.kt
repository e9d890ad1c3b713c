/*
 * Builds the points recharge bottom sheet and the overlays stacked over it, all driven by the
 * uiState of one PointRechargeViewModel. The balance and the product list come from the given
 * PointsViewModel, while the selected product, agreement acceptance and overlay visibility live in
 * the recharge view model. The recharge button hands off to RechargeNowClickAction. The agreement
 * prompt, the payment method panel and the pay loading dialog each appear only while their uiState
 * flags are set, so the view model decides their order. The payment panel runs its own show,
 * select and submit actions for the selected product.
 */
package points.recharge

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose2.debounceClick
import app.functions.PointsViewModel
import app.pay.ui.PayConfirmShowAction
import app.pay.ui.PayConfirmSubmitAction
import app.pay.ui.PaymentMethodSelectAction
import app.swipe.anim.TransitionType
import com.callelor.moment.common.bean.points.RechargeProduct
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.R
import compose.widget.DialogButton
import compose.widget.LoadingDialog
import compose.widget.StandardDialogButton
import kert.AppTheme
import navigation.overlay.BaseOverlayEx
import navigation.overlay.CommonHorizontalOverlayEx
import points.payment.PaymentMethodItem
import recharge.PointRechargeInitParam

/**
 * Points recharge panel: balance header (or the caller's own header), the product grid, the paid
 * service agreement and the recharge button. Recharging opens the agreement prompt while it is not
 * accepted, then the payment method panel; a delivered recharge calls [onRechargeFinish].
 */
@Composable
fun PointRechargeOverLay(
    pointsViewModel: PointsViewModel,
    initParam: PointRechargeInitParam,
    overrideHeaderContent: (@Composable () -> Unit)? = null,
    onCloseOverLay: () -> Unit,
    onPointsDetailClick: () -> Unit = {},
    onRechargeFinish: () -> Unit = {},
) {
    // Called without a key, so the recharge view model is scoped to the current
    // ViewModelStoreOwner and is shared with any other caller under that owner.
    val viewModel = viewModel<PointRechargeViewModel>()
    val uiState by viewModel.uiState.collectAsState()
    // The same flow is collected twice. The delegated value above is read in this body, and this
    // State holder is passed to the grid cells and actions so they read the current state when
    // they run.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val pointsState = pointsViewModel.pointsState.collectAsState()
    val rechargeProducts by pointsViewModel.rechargeState.collectAsState()
    val products = rechargeProducts.rechargeProducts

    // Keyed on Unit, so the show lambda runs once, when the sheet first composes, and
    // recomposition never restarts it. It is built and then invoked with the effect's
    // CoroutineScope.
    LaunchedEffect(Unit) {
        RechargePanelShowLambda(pointsViewModel, viewModel, initParam, onRechargeFinish, pointsState)(this)
    }
    // The first product is preselected once the list arrives, so recharge always has a product.
    LaunchedEffect(products) {
        // Runs again whenever the product list changes, but only fills an empty selection. If [A,
        // B, C] arrives with nothing picked, A is selected; if the user later picks B and the list
        // refreshes, B stays.
        if (uiState.selectProduct == null) products.firstOrNull()?.let { viewModel.updateSelectedProduct(it) }
    }

    // Tapping outside or swiping the sheet away calls onCloseOverLay; the overlays further down
    // are separate and do not close with it.
    BaseOverlayEx(
        dismissible = true,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onCloseOverLay,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background, RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .navigationBarsPadding()
                .padding(horizontal = 24.dp),
        ) {
            if (overrideHeaderContent != null) {
                overrideHeaderContent()
            } else {
                // "- -" appears while pineconesData or its total is still null.
                RechargeHeader(
                    total = pointsState.value.pineconesData?.total?.toString() ?: "- -",
                    onPointsDetailClick = onPointsDetailClick,
                )
            }
            // Three fixed columns capped at 360dp. For example, nine products make three rows, and
            // once the rows are taller than the cap the grid scrolls inside the sheet.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth()
                    .heightIn(max = 360.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Compose needs the keys from RechargeProductKeySelector to be unique within the
                // grid; a duplicate key throws at layout time.
                items(count = products.size, key = { index -> RechargeProductKeySelector(index, products[index]) }) { index ->
                    val cell = remember(products, initParam, viewModel) {
                        // Rebuilt only when products, initParam or viewModel change. pointsState
                        // and uiStateHolder are State objects, so the remembered cell still sees
                        // current values without being recreated.
                        RechargeGridItemContent(products, initParam, pointsState, viewModel, uiStateHolder)
                    }
                    cell.Content(this, index)
                }
            }
            // The circle's fill follows isPrivacyAccepted from uiState; the toggle callback goes
            // to the view model.
            AgreementRow(
                accepted = uiState.isPrivacyAccepted,
                onToggle = { viewModel.toggleLoading() },
            )
            // Remembered so recompositions reuse one action instance. It reads uiStateHolder and
            // pointsState at click time, not at creation time.
            val onRechargeNow = remember(initParam, viewModel) {
                RechargeNowClickAction(initParam, viewModel, uiStateHolder, pointsState)
            }
            DialogButton(
                Modifier
                    .padding(top = 12.dp, bottom = 24.dp)
                    .fillMaxWidth()
                    .height(56.dp),
                StandardDialogButton.confirm(
                    text = stringResource(R.string.home_points_recharge_now),
                    onClick = { if (uiState.selectProduct != null) onRechargeNow() },
                ),
                CircleShape,
            )
        }
    }

    // Cancel and outside dismissal both call dismissPrivacyDialog; only confirm goes on to
    // acceptPrivacyAndContinue.
    if (uiState.showPrivacyDialog) {
        CommonHorizontalOverlayEx(
            title = stringResource(R.string.home_recharge_agree_agreement),
            message = AnnotatedString(stringResource(R.string.home_paid_service_agreement, ConfigHelper.getAppName())),
            onCancel = { viewModel.dismissPrivacyDialog() },
            onConfirm = { viewModel.acceptPrivacyAndContinue() },
            onDismissAction = { viewModel.dismissPrivacyDialog() },
        )
    }

    // Copied into a local val because Kotlin cannot smart cast a delegated property. The copy lets
    // the non-null check below pass a plain RechargeProduct to the panel.
    val product = uiState.selectProduct
    // Both conditions are needed: the panel stays hidden if the flag is set while no product is
    // selected.
    if (uiState.showPaymentMethodOverlay && product != null) {
        PaymentMethodPanel(
            product = product,
            viewModel = viewModel,
            initParam = initParam,
            pointsState = pointsState,
        )
    }

    // Not closable and given a no-op onDismiss, so only clearing showPayLoadingDialog in the view
    // model hides it.
    if (uiState.showPayLoadingDialog) {
        LoadingDialog(
            message = stringResource(R.string.home_points_loading),
            closable = false,
            onDismiss = {},
        )
    }
}

/**
 * Balance label and large balance number on the left. Weight 1f on the column pushes the detail
 * link to the row's end, and bottom alignment with 8dp of padding lines the link up with the foot
 * of the number.
 */
@Composable
private fun RechargeHeader(total: String, onPointsDetailClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 24.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.home_flavor_points_balance),
                color = AppTheme.colors.textSecondary,
                fontSize = 15.sp,
            )
            Text(
                text = total,
                color = AppTheme.colors.textPrimary,
                fontSize = 40.sp,
                fontWeight = FontWeight.W900,
            )
        }
        Text(
            text = stringResource(R.string.home_recharge_view_detail),
            modifier = Modifier
                .padding(bottom = 8.dp)
                .debounceClick { onPointsDetailClick() },
            color = AppTheme.colors.textSecondary,
            fontSize = 14.sp,
        )
    }
}

/**
 * The circle reflects acceptance and toggles it. The agreement text always opens the paid service
 * agreement through the view model's companion, whether or not it has been accepted.
 */
@Composable
private fun AgreementRow(accepted: Boolean, onToggle: () -> Unit) {
    Row(
        modifier = Modifier.padding(top = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .border(1.dp, AppTheme.colors.textSecondary, CircleShape)
                .background(if (accepted) AppTheme.colors.accent else AppTheme.colors.background)
                .debounceClick { onToggle() },
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.home_paid_service_agreement, ConfigHelper.getAppName()),
            modifier = Modifier.debounceClick { PointRechargeViewModel.openPaidServiceAgreement() },
            color = AppTheme.colors.textSecondary,
            fontSize = 12.sp,
        )
    }
}

/**
 * Collects uiState itself so the method list and the checked mark update without the parent
 * passing them in.
 */
@Composable
private fun PaymentMethodPanel(
    product: RechargeProduct,
    viewModel: PointRechargeViewModel,
    initParam: PointRechargeInitParam,
    pointsState: androidx.compose.runtime.State<app.functions.PointsUiState>,
) {
    val uiState by viewModel.uiState.collectAsState()
    // Runs PayConfirmShowAction once each time the panel composes for a product, and again only if
    // a different product is passed while it stays shown.
    LaunchedEffect(product) {
        PayConfirmShowAction(initParam, product, pointsState)()
    }
    BaseOverlayEx(
        dismissible = true,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = { viewModel.dismissPaymentMethodOverlay() },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background, RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp))
                .navigationBarsPadding()
                .padding(horizontal = 24.dp),
        ) {
            Text(
                text = stringResource(R.string.home_flavor_points_recharge),
                modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
                color = AppTheme.colors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.W600,
            )
            // A method is checked when it equals selectedPaymentMethod; if that is null or not in
            // the list, no item is checked.
            uiState.paymentMethodList.forEach { method ->
                PaymentMethodItem(
                    method = method,
                    check = method == uiState.selectedPaymentMethod,
                    onItemClick = { PaymentMethodSelectAction(method, initParam, product, viewModel, pointsState)() },
                )
            }
            DialogButton(
                Modifier
                    .padding(top = 12.dp, bottom = 24.dp)
                    .fillMaxWidth()
                    .height(56.dp),
                StandardDialogButton.confirm(
                    text = stringResource(R.string.home_points_recharge_with_price),
                    onClick = { PayConfirmSubmitAction(pointsState, product, viewModel, initParam)() },
                ),
                CircleShape,
            )
        }
    }
}
