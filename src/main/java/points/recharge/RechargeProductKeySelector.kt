package points.recharge

import com.callelor.moment.common.bean.points.RechargeProduct

// Grid item key; falls back to the index when the product has no id.
object RechargeProductKeySelector : (Int, RechargeProduct) -> Any {
    /**
     * Products without an id are keyed by index, so their keys change when list order changes.
     */
    override fun invoke(index : Int, product : RechargeProduct) : Any =
        "recharge_${product.productId ?: index}"
}
