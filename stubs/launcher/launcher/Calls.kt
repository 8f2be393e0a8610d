// The launcher's object commands: make objects, call public members with arguments converted from JSON, stand-ins for callbacks.
package launcher

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.ParserConfig
import com.alibaba.fastjson.serializer.SerializerFeature
import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.alibaba.fastjson.util.TypeUtils
import java.lang.reflect.Executable
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.math.BigDecimal
import org.robolectric.RuntimeEnvironment

/** Objects named $1, $2, ... */
val made = ArrayList<Any>()

fun isRef(s: String) = s.matches(Regex("\\$\\d+"))

fun ref(s: String): Any = made.getOrNull(s.substring(1).toInt() - 1) ?: error("no object $s")

private fun named(obj: Any): String {
    made += obj
    return "$" + made.size
}

/** A class by name, or by its name under the app's package. */
fun cls(name: String): Class<*> {
    for (n in listOf(name, RuntimeEnvironment.getApplication().packageName + "." + name)) {
        try {
            return Class.forName(n)
        } catch (e: ClassNotFoundException) {
        }
    }
    throw ClassNotFoundException(name)
}

fun new(rest: String) {
    val w = words(rest, 2)
    val obj = construct(cls(w[0]), args(w.getOrNull(1)))
    println("${named(obj)} = ${format(obj)}")
}

fun construct(c: Class<*>, json: List<Any?>): Any {
    var failure: Exception? = null
    for (strict in listOf(true, false)) {
        for (ctor in c.constructors.filter { !it.isSynthetic }.sortedBy { it.parameterCount }) {
            val values = try { convertAll(ctor, json, strict) } catch (e: Exception) { failure = e; null } ?: continue
            return ctor.newInstance(*values)
        }
    }
    throw IllegalArgumentException("no public constructor of ${c.name} takes ${toJson(json)}", failure)
}

fun invoke(rest: String) {
    val w = words(rest, 3)
    val json = args(w.getOrNull(2))
    val candidates: List<Pair<Any?, Method>> = if (isRef(w[0])) {
        ref(w[0]).let { obj -> obj.javaClass.methods.map { obj to it } }
    } else {
        val c = cls(w[0])
        val holders = listOf("INSTANCE", "Companion").mapNotNull { runCatching { c.getField(it).get(null) }.getOrNull() }
        c.methods.filter { Modifier.isStatic(it.modifiers) }.map { null to it } +
            holders.flatMap { obj -> obj.javaClass.methods.filter { !Modifier.isStatic(it.modifiers) }.map { obj to it } }
    }
    var failure: Exception? = null
    for (strict in listOf(true, false)) {
        for ((receiver, method) in candidates.filter { it.second.name == w[1] && !it.second.isSynthetic }.sortedBy { it.second.parameterCount }) {
            val values = try { convertAll(method, json, strict) } catch (e: Exception) { failure = e; null } ?: continue
            method.trySetAccessible()
            val result = method.invoke(receiver, *values)
            when {
                method.returnType == Void.TYPE -> println("done")
                result == null || isValue(result) -> println(format(result))
                else -> println("${named(result)} = ${format(result)}")
            }
            follow()
            return
        }
    }
    throw IllegalArgumentException("no public method ${w[1]} of ${w[0]} takes ${toJson(json)}", failure)
}

/** The JSON args as a list: an array is the list, one other value is a single argument. */
fun args(text: String?): List<Any?> = if (text.isNullOrBlank()) emptyList() else parseJson(text).let { if (it is List<*>) it else listOf(it) }

/**
 * The values for a constructor's or method's parameters, or null when the args do not fit its count.
 * Context and callback parameters may be left out of the args (or given as null): they get the top
 * activity (the application when none fits) and a printing stand-in. Strict takes each JSON value
 * only for a parameter of its own kind, so that overloads are told apart.
 */
private fun convertAll(e: Executable, json: List<Any?>, strict: Boolean): Array<Any?>? {
    val raws = e.parameterTypes
    val types = e.genericParameterTypes.takeIf { it.size == raws.size } ?: raws
    val auto = raws.map { Context::class.java.isAssignableFrom(it) || (it.isInterface && !it.name.startsWith("java.")) }
    val fill = when (json.size) {
        raws.size -> false
        auto.count { !it } -> true
        else -> return null
    }
    var j = 0
    return Array(raws.size) { i ->
        if (fill && auto[i]) {
            supply(raws[i])
        } else {
            val v = json[j++]
            when {
                auto[i] && v == null -> supply(raws[i])
                strict && !fits(v, raws[i]) -> throw IllegalArgumentException("${toJson(v)} for ${raws[i].name}")
                else -> convert(v, types[i], raws[i])
            }
        }
    }
}

private fun supply(c: Class<*>): Any =
    if (Context::class.java.isAssignableFrom(c)) {
        (listOfNotNull(top()) + stack.map { it.activity }.asReversed() + RuntimeEnvironment.getApplication())
            .firstOrNull { c.isInstance(it) } ?: error("no ${c.name} to give")
    } else {
        standIn(c)
    }

private fun convert(v: Any?, type: Type, raw: Class<*>): Any? = when {
    v is String && isRef(v) -> ref(v)
    v == null -> if (raw.isPrimitive) error("null for ${raw.name}") else null
    raw == Any::class.java -> v
    raw.isInstance(v) && type is Class<*> -> v
    else -> TypeUtils.cast(v, bounded(type), ParserConfig.getGlobalInstance())
}

/** The type with each wildcard (as Kotlin writes List<out T>) replaced by its bound, which fastjson can cast to. */
private fun bounded(t: Type): Type = when (t) {
    is WildcardType -> bounded(t.upperBounds[0])
    is ParameterizedType -> ParameterizedTypeImpl(t.actualTypeArguments.map { bounded(it) }.toTypedArray(), t.ownerType, t.rawType)
    else -> t
}

private fun fits(v: Any?, raw: Class<*>): Boolean {
    val c = raw.kotlin.javaObjectType
    return when {
        v == null -> !raw.isPrimitive
        v is String && isRef(v) -> c.isInstance(ref(v))
        c == Any::class.java -> true
        v is String -> c.isAssignableFrom(String::class.java) || c == Character::class.java || c.isEnum
        v is Number -> Number::class.java.isAssignableFrom(c)
        v is Boolean -> c == java.lang.Boolean::class.java
        v is List<*> -> Collection::class.java.isAssignableFrom(c) || c.isArray
        else -> !(Collection::class.java.isAssignableFrom(c) || c.isArray || Number::class.java.isAssignableFrom(c) ||
            CharSequence::class.java.isAssignableFrom(c) || c == java.lang.Boolean::class.java)
    }
}

/** An implementation of a callback interface that prints each call it receives. */
fun standIn(c: Class<*>): Any = Proxy.newProxyInstance(c.classLoader, arrayOf(c)) { proxy, m, a ->
    when {
        m.name == "toString" && m.parameterCount == 0 -> "stand-in ${c.name}"
        m.name == "hashCode" && m.parameterCount == 0 -> System.identityHashCode(proxy)
        m.name == "equals" && m.parameterCount == 1 -> proxy === a[0]
        m.name == "getContext" && c == kotlin.coroutines.Continuation::class.java -> kotlin.coroutines.EmptyCoroutineContext
        else -> {
            println("callback ${c.simpleName}.${m.name}(${a.orEmpty().joinToString { format(it) }})")
            when (m.returnType) {
                Boolean::class.javaPrimitiveType -> false
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                Double::class.javaPrimitiveType -> 0.0
                Float::class.javaPrimitiveType -> 0f
                Short::class.javaPrimitiveType -> 0.toShort()
                Byte::class.javaPrimitiveType -> 0.toByte()
                Char::class.javaPrimitiveType -> 0.toChar()
                Unit::class.java -> Unit
                else -> if (c.name.startsWith("kotlin.jvm.functions.")) Unit else null
            }
        }
    }
}

private fun isValue(v: Any) = v is CharSequence || v is Number || v is Boolean || v is Char || v is Enum<*> || v is Unit ||
    v is Collection<*> || v is Map<*, *> || v.javaClass.isArray

/** JSON for beans, lists, maps and arrays; toString for the rest. */
fun format(v: Any?): String {
    if (v == null) return "null"
    if (v is Collection<*> || v is Map<*, *> || v.javaClass.isArray) return toJson(v)
    val bean = v.javaClass.getMethod("toString").declaringClass == Any::class.java && v !is Context && v !is View &&
        !v.javaClass.name.startsWith("android")
    return if (bean) runCatching { toJson(v) }.getOrElse { v.toString() } else v.toString()
}

fun toJson(v: Any?): String = JSON.toJSONString(v, SerializerFeature.WriteMapNullValue)

/** JSON typed as Flutter's standard codec delivers it: Integer, Long, Double, String, Boolean, ArrayList, HashMap. */
fun parseJson(text: String?): Any? = if (text.isNullOrBlank()) null else plain(JSON.parse(text))

private fun plain(v: Any?): Any? = when (v) {
    is Map<*, *> -> v.entries.associateTo(HashMap<Any?, Any?>()) { it.key to plain(it.value) }
    is List<*> -> v.mapTo(ArrayList()) { plain(it) }
    is BigDecimal -> v.toDouble()
    else -> v
}
