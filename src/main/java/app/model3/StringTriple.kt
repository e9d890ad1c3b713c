package app.model3

// 包装一个字符串三元组结构（header/subtitle/footer）
class StringTriple(
    val header: String? = null,
    val subtitle: String? = null,
    val footer: String? = null,
)
