/*
 * Exercises pieces built on Koin: a container that loads modules and opens scopes, an application
 * starter that publishes its loader, the registration of a definition under a further type, and an
 * instance factory that builds from a bean definition. The eager tests count builds of a single by
 * bumping a local counter inside its definition. That count shows that eager creation ran exactly
 * once and that later lookups reuse the instance.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.error.InstanceCreationException
import org.koin.core.instance.ResolutionContext
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module

@OptIn(KoinInternalApi::class)
class KoinPiecesTest {
    interface Greeter
    class Hello : Greeter

    @Test
    fun containerLoadsModulesCreatesEagerInstancesAndOpensScopes() {
        var made = 0
        val lines = mutableListOf<String>()
        val container = DependencyContainer().apply { setupLogger { lines += it } }
        // With both createdAtStart and createEagerInstances set, loading builds the single at once
        // and logs one line before the build and one after it.
        container.loadModules(listOf(module { single(createdAtStart = true) { made++; Hello() } }), createEagerInstances = true)
        assertEquals(1, made)
        assertEquals("Create eager instances ...", lines[0])
        assertTrue(lines[1].startsWith("Created eager instances in "))
        // Opening a scope builds no new single: the counter stays at 1 after the scope resolves
        // Hello.
        container.resolveScopedInstance("s1", named("session"))
        assertTrue(container.getScope("s1").get<Hello>() is Hello)
        assertEquals(1, made)
    }

    @Test
    fun startedLoaderCreatesEagerSinglesAndLogsTheCount() {
        var made = 0
        val logged = mutableListOf<String>()
        val loader = startApplication {
            registry.setupLogger(object : Logger(Level.INFO) {
                override fun display(level: Level, msg: String) { logged += msg }
            })
            loadModule(module { single(createdAtStart = true) { made++; Hello() } })
        }
        // startApplication stores the loader it returns in LoaderContext, so the same object is
        // reachable from there.
        assertSame(loader, LoaderContext.loader)
        assertEquals(1, made)
        assertTrue(logged.any { it.startsWith("Started 1 definitions in ") })
    }

    @Test
    fun registeredTypeResolvesTheDefinition() {
        // registerDefinition adds Greeter as a further type of the Hello single, so a request for
        // Greeter gets the Hello instance.
        val m = module { KoinDefinition(this, single { Hello() }.factory).registerDefinition(Greeter::class) }
        assertTrue(koinApplication { modules(m) }.koin.get<Greeter>() is Hello)
    }

    @Test
    fun factoryBuildsTheDefinitionOrWrapsItsError() {
        lateinit var ok: BeanDefinition<out Any>
        lateinit var bad: BeanDefinition<out Any>
        module {
            // The definitions are captured from a throwaway module so that the factory can be
            // driven directly, without a Koin graph that holds them.
            ok = factory { (n: Int) -> "x$n" }.factory.beanDefinition
            bad = factory<Hello> { error("boom") }.factory.beanDefinition
        }
        val koin = Koin()
        fun build(definition: BeanDefinition<out Any>, context: ResolutionContext) =
            object : InstanceFactory(definition) {
                // The anonymous subclass makes createInstance call create directly, so the test
                // reaches the shared build path.
                override fun createInstance(context: ResolutionContext) = create(context)
            }.createInstance(context)
        val root = koin.scopeRegistry.rootScope
        // The destructured parameter n takes 7 from parametersOf, so the definition yields "x7".
        assertEquals("x7", build(ok, ResolutionContext(koin.logger, root, String::class, null, parametersOf(7))))
        val e = assertThrows(InstanceCreationException::class.java) {
            build(bad, ResolutionContext(koin.logger, root, Hello::class))
        }
        // A failing definition comes out as an InstanceCreationException whose cause is the
        // original error.
        assertEquals("boom", e.cause?.message)
    }
}
