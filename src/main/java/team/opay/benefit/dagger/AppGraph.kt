/*
 * Builds and caches one object per class by reflection. get returns a cached instance or calls
 * create, and create picks a constructor and fills each parameter by calling get again, so
 * dependencies are built depth-first and cached under their parameter type. The init block seeds
 * the cache with the application (under Context, Application and its own class), the graph itself,
 * a Gson, a DispatchingAndroidInjector and the Analytics instance, so those types are never built
 * reflectively. inject fills the @Inject fields of an object built elsewhere, such as an activity
 * or fragment, from the same cache.
 */
package team.opay.benefit.dagger

import android.app.Application
import android.content.Context
import app.analytics.Analytics
import app.auth.AuthInfoManager
import app.auth.OneKeyLoginManager
import app.url.DefaultStorage
import com.google.gson.Gson
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import java.lang.reflect.Constructor
import javax.inject.Inject
import javax.inject.Provider
import team.opay.benefit.module.login.login.SMSLoginActivity
import ui.login.support.SMSLoginMembersInjector

/**
 * Hand-written injection graph: one instance per class, built through its @Inject constructor
 * with the parameters taken from the graph.
 */
class AppGraph(app: Application) {

    /**
     * Keyed by the exact class asked for. An instance built for one class is not found under its
     * supertypes or interfaces, which is why init registers the app under three keys.
     */
    private val instances = HashMap<Class<*>, Any>()

    init {
        instances[Context::class.java] = app
        instances[Application::class.java] = app
        // The concrete application subclass, so constructors asking for that subclass get the same
        // object.
        instances[app.javaClass] = app
        // Lets ViewModelFactory's constructor receive this graph.
        instances[AppGraph::class.java] = this
        instances[Gson::class.java] = Gson()
        // Built with two empty maps, so it holds no injector factories.
        instances[DispatchingAndroidInjector::class.java] =
            DispatchingAndroidInjector_Factory.newInstance<Any>(emptyMap(), emptyMap())
        instances[Analytics::class.java] = Analytics.instance
    }

    /** The one instance of [cls], built on first use. */
    @Synchronized
    fun <T> get(cls: Class<T>): T {
        // A hit is returned without building anything; cls.cast checks the stored object against
        // the requested class.
        instances[cls]?.let { return cls.cast(it) }
        // Nested get calls made while building run under the same @Synchronized lock, which is
        // reentrant for the same thread.
        val created = create(cls)
        // Stored only after create returns, so a throwing constructor caches nothing and the next
        // call tries again.
        instances[cls] = created as Any
        return created
    }

    /** A new instance of [cls] through its @Inject constructor, or else its only constructor. */
    fun <T> create(cls: Class<T>): T {
        val constructors = cls.declaredConstructors
        // Chooses the first @Inject constructor, else a no-argument one, else the only declared
        // one. For example, a class with constructors () and (Context) and no annotation gets ().
        // A class with several non-annotated constructors that all take parameters throws.
        val constructor = constructors.firstOrNull { it.isAnnotationPresent(Inject::class.java) }
            ?: constructors.firstOrNull { it.parameterTypes.isEmpty() }
            ?: constructors.singleOrNull()
            ?: throw IllegalArgumentException("No constructor to build ${cls.name}")
        // declaredConstructors includes private ones, and this lets newInstance call them.
        constructor.isAccessible = true
        // Parameters are resolved by their raw type through get, so shared dependencies come from
        // the cache.
        val args = constructor.parameterTypes.map { get(it) }.toTypedArray()
        @Suppress("UNCHECKED_CAST")
        return (constructor as Constructor<T>).newInstance(*args)
    }

    /** Sets the @Inject fields of [target] (SMSLoginActivity through its members injector). */
    fun inject(target: Any) {
        // SMSLoginActivity is filled through its members injector instead of by reflection. Each
        // Provider calls get when asked, so its values come from the same cache.
        if (target is SMSLoginActivity) {
            @Suppress("UNCHECKED_CAST")
            SMSLoginMembersInjector.create(
                Provider { get(DispatchingAndroidInjector::class.java) as DispatchingAndroidInjector<Any> },
                Provider { get(ViewModelFactory::class.java) },
                Provider { get(AuthInfoManager::class.java) },
                Provider { get(DefaultStorage::class.java) },
                Provider { get(OneKeyLoginManager::class.java) },
                Provider { get(Analytics::class.java) }
            ).injectMembers(target)
            // Returns so the reflective walk below does not set those fields a second time.
            return
        }
        // Walks from the concrete class up to, but not including, Object, so @Inject fields
        // declared in superclasses are also set, subclass fields first.
        var cls: Class<*>? = target.javaClass
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                if (field.isAnnotationPresent(Inject::class.java)) {
                    field.isAccessible = true
                    // field.type is the field's raw declared type, and the value comes from the
                    // one cached instance of that type.
                    field.set(target, get(field.type))
                }
            }
            cls = cls.superclass
        }
    }
}
