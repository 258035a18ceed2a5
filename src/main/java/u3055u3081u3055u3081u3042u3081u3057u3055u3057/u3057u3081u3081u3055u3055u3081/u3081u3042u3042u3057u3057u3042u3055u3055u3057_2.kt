package u3055u3081u3055u3081u3042u3081u3057u3055u3057.u3057u3081u3081u3055u3055u3081

/** 列表交给适配器之前的处理：原样交出 */
object u3081u3042u3042u3057u3057u3042u3055u3055u3057_2 {
    fun <T> さししめさしめ(list: MutableList<T>): MutableList<T> = list
}
