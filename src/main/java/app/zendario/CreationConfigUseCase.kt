/*
 * Loads the config named creation_config through ConfigLoader and turns its JSON into a
 * CreationConfig. On success it logs the parsed length limits under this class's tag.
 */
package app.zendario

import app.config2.ConfigLoader
import kqus.toObj
import lacp.AppLogger

class CreationConfigUseCase : ConfigLoader<CreationConfig>() {

    override val configName = CreationConfigUseCase.CREATION_CONFIG

    override fun logTag() = CreationConfigUseCase.TAG

    override fun parseConfig(json: String?): CreationConfig? {
        // When toObj gives null, nothing is logged and null is passed back to the loader.
        return json.toObj(CreationConfig::class.java)?.also { config ->
            AppLogger.logE("解析创作配置成功: textMaxLength=${config.textMaxLength}, textMinLength=${config.textMinLength}, fenbeLixTextMaxLength=${config.fenbeLixTextMaxLength}", TAG)
        }
    }

    companion object {
        private const val TAG = "CreationConfigUseCase"
        const val CREATION_CONFIG = "creation_config"
        const val CREATION_INPUT_METHOD = "creation_input_method"
    }
}
