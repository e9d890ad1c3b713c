/*
 * Holds the creation screen's input-method choice and computes top-card image insets for three
 * card heights. The input method comes from the user's stored choice first, then from the remote
 * config, and otherwise ASR. calculateTopCardLayoutParams subtracts bar heights and fixed dp
 * chrome from the screen height to get big, small and workbench content heights. It fits each
 * height to the screen width through AspectSizeHelper and packs the resulting offsets into
 * TopCardLayoutParams.
 */
package app.creator

import app.zendario.keys.BottomCardHeightParams
import app.zendario.keys.InputMethod
import app.zendario.keys.TopCardLayoutParams
import app.wellevex.ImageInsets
import app.config.ConfigManager
import app.deeplink.DensityUtils.getDp2px
import feature.config.LayoutDimens
import padx.AspectSizeHelper
import lacp.LogUtils
import kqus.EnumItem

object ZendaRioUtil {
    const val BOTTOM_CARD_LEVEL_BIG = 1
    const val BOTTOM_CARD_LEVEL_SMALL = 0
    const val ENTER_ANIM_DURATION = 250
    /**
     * The key carries no user id, unlike the keys in AutoShareStore.
     */
    private fun createUserInputTypeCache(): EnumItem<InputMethod> {
        return EnumItem<InputMethod>("AI_CREATOR_INPUT_METHOD_CACHE", InputMethod::class.java)
    }

    /**
     * Built on first access and then reused for every read and write.
     */
    val userInputTypeCache by lazy { createUserInputTypeCache() }

    @JvmStatic
    fun getCreationInputMethod(): InputMethod {
        // A stored choice wins; a null value falls through to the config lookup.
        userInputTypeCache.value.let {
            if (it != null) {
                return it
            }
        }
        val configValue = ConfigManager.getConfigValue("creation_config", "creation_input_method")
        // Only a Double config value is accepted; for example, 1.0 becomes 1 and is matched
        // against each InputMethod value. Any other type, or a number with no match, yields ASR.
        val inputValue = when (configValue) {
            is Double -> configValue.toInt()
            else -> null
        }
        return if (inputValue == null) {
            InputMethod.ASR
        } else {
            InputMethod.entries.find { it.value == inputValue } ?: InputMethod.ASR
        }
    }

    /** Remembers the user's choice, which getCreationInputMethod then prefers over remote config. */
    @JvmStatic
    fun setCreationInputMethod(inputMethod: InputMethod) {
        userInputTypeCache.setValue(inputMethod)
    }

    /**
     * The first bottomCardHeight entry sets the big height and the last entry sets the small one.
     * The workbench height ignores bottomCardHeight and instead subtracts the navigation bar and
     * chatFooterHeight, which goes through getDp2px and so counts as dp. For example, if getDp2px
     * multiplies by 3, then screen 2400, status bar 100 and first height 1000 give bigSize
     * 2400-100-1000-168-72 = 1060.
     */
    @JvmStatic
    fun calculateTopCardLayoutParams(
        screenWidth: Int,
        screenHeight: Int,
        statusBarHeight: Int,
        navigationBarHeight: Int,
        bottomCardHeightParams: BottomCardHeightParams,
        chatFooterHeight: Int = LayoutDimens.zendaRioChatFooterHeight.value.toInt(),
    ): TopCardLayoutParams {
        //卡片-big-内容区域高度：底卡一级高度 - 顶部安全区高度 - bottom卡片手柄高度 - 图片手柄高度固定值 - 手柄和卡片的间距和
        var bigSize =
            (screenHeight - statusBarHeight).toFloat() - bottomCardHeightParams.bottomCardHeight.first().toFloat() - getDp2px(56) - getDp2px(24)

        //卡片-small-内容区域高度：底卡二级高度 - 顶部安全区高度 - bottom卡片手柄高度 - 图片手柄高度固定值 - 手柄和卡片的间距和
        var smallSize =
            (screenHeight - statusBarHeight).toFloat() - bottomCardHeightParams.bottomCardHeight.last().toFloat() - getDp2px(56) - getDp2px(56 - 40)

        //卡片-工作台模式内容区高度 = 屏幕高度- 沉浸式顶部区域高度- 底部安全区高度- bottom卡片手柄高度 - 涨图卡片手柄高度 -图片卡片手柄高度固定值 -手柄和卡片的间距和 -手机底部系统安全区 -作品栏高度 - botto 手柄和卡片之间间距
        var superSize =
            (screenHeight - statusBarHeight - navigationBarHeight).toFloat() - getDp2px(56) - getDp2px(20) - getDp2px(
                12
            ) * 2 - getDp2px(24) - getDp2px(chatFooterHeight)

        // Each height is fitted to the full screen width. Only offsetX and offsetY of the results
        // are read.
        val biggerLayout = AspectSizeHelper.calculateAspectSize(
            width = screenWidth.toFloat(),
            height = bigSize,
        )
        val smallestLayout = AspectSizeHelper.calculateAspectSize(
            width = screenWidth.toFloat(),
            height = smallSize,
        )

        val superLayout = AspectSizeHelper.calculateAspectSize(
            width = screenWidth.toFloat(),
            height = superSize,
        )

        // Logs the three raw heights before fitting, which helps when the insets look off.
        LogUtils.debug(
            "ZendaRioUiUtil",
            "calculateTopCardLayoutParams -> big=$bigSize small=$smallSize super=$superSize"
        )
        return TopCardLayoutParams(
            bigTopCardLayoutParams = ImageInsets().apply {
                left = biggerLayout.offsetX
                top = biggerLayout.offsetY
                // The right field holds half of the height left below the fitted offset, plus the
                // top chrome of 56dp and the status bar. For example, bigSize 1060, offsetY 60,
                // status bar 100 and 168px give 500+268 = 768.
                right = (bigSize - biggerLayout.offsetY) / 2f + (getDp2px(56) + statusBarHeight)
            },
            smallTopCardLayoutParams = ImageInsets().apply {
                left = smallestLayout.offsetX
                top = smallestLayout.offsetY
                // Uses the same formula as big, but with the small height, whose last handle term
                // is 16dp rather than 24dp.
                right = (smallSize - smallestLayout.offsetY) / 2f + (getDp2px(56) + statusBarHeight)
            },
            superBigTopCardLayoutParams = ImageInsets().apply {
                left = superLayout.offsetX
                top = superLayout.offsetY
                // Uses the same formula again with the workbench height, so all three values share
                // the same top chrome term.
                right = (superSize - superLayout.offsetY) / 2f + (getDp2px(56) + statusBarHeight)
            }
        )
    }
}
