/*
 * Builds and hands out the SDK's shared services from one process-wide locator. The constructor
 * registers one factory per key type. getService resolves a type by finding the registered key it
 * can be assigned to, then returns the cached object or calls that key's factory, whose create
 * method resolves its own dependencies recursively before building its object. Objects are cached
 * on first creation so later lookups share them, unless a factory opts out. The lookup methods
 * lock the locator, and reset drops the singleton so the next getInstance call builds a fresh
 * graph.
 */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.downloader.AssetDownloader;
import com.vungle.warren.downloader.CacheIndex;
import com.vungle.warren.downloader.DiskDownloaderCache;
import com.vungle.warren.downloader.Downloader;
import com.vungle.warren.downloader.DownloaderCache;
import com.vungle.warren.utility.ExecutorProvider;
import com.vungle.warren.utility.NetworkProvider;
import com.vungle.warren.utility.SdkExecutors;
import com.vungle.warren.utility.SystemTimeProvider;
import com.vungle.warren.utility.TimeProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import analytics.ReportSender;
import codec.Codec;
import codec.DefaultCodec;
import log.LogManager;
import persistence.CacheManager;
import persistence.CacheStorageLayout;
import persistence.Repository;
import persistence.StorageLayout;
import persistence.StoragePreferences;
import platform.AndroidPlatform;
import platform.Platform;
import priority.PriorityHelper;
import serializer.Serializer;
import tasks.ReconfigureTask;
import tasks.SdkTaskCreator;
import tasks.TaskCreator;
import tasks.TaskRunner;
import tracking.AdTracker;
import tracking.TrackingSession;

class ServiceLocator {

    /**
     * Maps each key type to the factory that builds it; filled once by registerFactories and read
     * on every resolve.
     */
    private Map<Class, Factory> factories = new HashMap<>();
    /**
     * Cache of built objects, keyed by the same key types as factories rather than by the
     * requested subclass; a key appears here only after its factory ran and allowed caching.
     */
    private Map<Class, Object> instances = new HashMap<>();


    /**
     * Process-wide singleton, created lazily by getInstance and cleared by reset; both are static
     * synchronized, so they share the class lock.
     */
    private static ServiceLocator instance;
    /**
     * Application-wide context taken in the constructor, so the locator and everything built from
     * it do not hold on to a caller's context such as an Activity.
     */
    private final Context appContext;

    /**
     * Single status object returned for the SdkStatus key and also passed directly to
     * SdkTaskCreator, so both see the same answers; each call reads the static entry class at that
     * moment.
     */
    static final SdkStatus placementSource = new SdkStatus() {
        @Override
        public Collection<String> getValidPlacements() {
            return Vungle.getValidPlacements();
        }

        @Override
        public boolean isInitialized() {
            return Vungle.isInitialized();
        }
    };

    /**
     * Passed to every SdkTaskCreator built here; when a reconfigure task fires, it calls back into
     * the static entry class.
     */
    private static final ReconfigureTask.Callback reconfigureCallback = new ReconfigureTask.Callback() {
        @Override
        public void reconfigure() {
            Vungle.reConfigure();
        }
    };
    /**
     * Private so instances come only from getInstance; factories are registered up front, but
     * nothing is built until the first resolve.
     */
    private ServiceLocator(Context context) {
        this.appContext = context.getApplicationContext();
        registerFactories();
    }

    private void registerFactories() {
        // These put calls only register recipes, so their order does not matter: each dependency
        // is built on demand when a create method resolves it. Dependencies must form no cycle,
        // since resolving a type that is still being created would recurse without end.
        factories.put(TaskCreator.class, new Factory<TaskCreator>() {
            @Override
            TaskCreator create() {
                // ReportSender is built here directly rather than through the locator, so each
                // task creator gets its own sender while sharing the cached api client and
                // repository.
                return new SdkTaskCreator(resolve(Repository.class), resolve(StorageLayout.class),
                        resolve(VungleApiClient.class),
                        new ReportSender(resolve(VungleApiClient.class), resolve(Repository.class)), reconfigureCallback, resolve(AdLoader.class), placementSource,
                        resolve(LogManager.class));
            }
        });


        factories.put(TaskRunner.class, new Factory<TaskRunner>() {
            @Override
            TaskRunner create() {
                // NetworkProvider comes from its own static getInstance, outside this map, so it
                // is not tracked by isCreated or cleared by reset.
                return new ExecutorTaskRunner(resolve(TaskCreator.class),
                        resolve(ExecutorProvider.class).getTaskExecutor(),
                        new PriorityHelper(), NetworkProvider.getInstance(appContext));
            }
        });

        factories.put(AdLoader.class, new Factory<AdLoader>() {
            @Override
            AdLoader create() {
                // Resolving AdLoader pulls in most of the graph: the repository, api client, cache
                // manager, downloader and tracking session are each built here if they are not
                // already cached.
                return new AdLoader(
                        resolve(ExecutorProvider.class),
                        resolve(Repository.class),
                        resolve(VungleApiClient.class),
                        resolve(CacheManager.class),
                        resolve(Downloader.class),
                        resolve(SdkSettings.class),
                        resolve(SdkStatus.class),
                        resolve(ConnectivityTracker.class),
                        resolve(LoadSettings.class),
                        resolve(TrackingSession.class)
                );
            }
        });

        factories.put(Downloader.class, new Factory<Downloader>(){

            @Override
            Downloader create() {
                // Both executors come from the same cached ExecutorProvider, so downloads and UI
                // callbacks use pools shared with the other services.
                return new AssetDownloader(
                            resolve(DownloaderCache.class),
                            AssetDownloader.DEFAULT_DOWNLOAD_LIMIT,
                            NetworkProvider.getInstance(appContext),
                            resolve(ExecutorProvider.class).getDownloaderExecutor(),
                            resolve(ExecutorProvider.class).getUiExecutor()
                );
            }

        });

        factories.put(VungleApiClient.class, new Factory<VungleApiClient>() {
            @Override
            public VungleApiClient create() {
                return new VungleApiClient(appContext,
                        resolve(CacheManager.class),
                        resolve(Repository.class),
                        resolve(TrackingSession.class),
                        resolve(Platform.class)
                );
            }
        });

        factories.put(Repository.class, new Factory<Repository>() {
            @Override
            public Repository create() {
                ExecutorProvider utils = resolve(ExecutorProvider.class);
                return new Repository(appContext,
                        resolve(StorageLayout.class),
                        utils.getIoExecutor(),
                        utils.getUiExecutor()
                );
            }
        });

        factories.put(LogManager.class, new Factory<LogManager>() {
            @Override
            public LogManager create() {
                ExecutorProvider utils = resolve(ExecutorProvider.class);
                return new LogManager(
                        appContext,
                        resolve(CacheManager.class),
                        resolve(VungleApiClient.class),
                        utils.getLoggerExecutor(),
                        resolve(StoragePreferences.class)
                );
            }
        });

        factories.put(StorageLayout.class, new Factory<StorageLayout>() {
            @Override
            public StorageLayout create() {
                return new CacheStorageLayout(resolve(CacheManager.class));
            }
        });

        factories.put(CacheManager.class, new Factory<CacheManager>() {
            @Override
            public CacheManager create() {
                return new CacheManager(appContext, resolve(StoragePreferences.class));
            }
        });

        factories.put(Platform.class, new Factory<Platform>() {
            @Override
            public Platform create() {
                ExecutorProvider utils = resolve(ExecutorProvider.class);
                return new AndroidPlatform(
                        appContext,
                        resolve(Repository.class),
                        utils.getApiExecutor(),
                        resolve(TimeProvider.class)
                );
            }
        });

        factories.put(ExecutorProvider.class, new Factory<ExecutorProvider>() {
            @Override
            public ExecutorProvider create() {
                return new SdkExecutors();
            }
        });

        factories.put(SdkSettings.class, new Factory<SdkSettings>() {
            @Override
            public SdkSettings create() {
                return new SdkSettings();
            }
        });

        factories.put(SdkStatus.class, new Factory<SdkStatus>() {
            @Override
            public SdkStatus create() {
                // Returns the static placementSource, so this key yields the same object even
                // across reset.
                return placementSource;
            }
        });

        // Opts out of caching: every lookup builds a new DefaultAdComponentFactory, though the
        // services it receives are the cached ones, and isCreated never reports this key as
        // created.
        factories.put(AdComponentFactory.class, new Factory<AdComponentFactory>() {
            @Override
            boolean shouldCache() {
                return false;
            }

            @Override
            public AdComponentFactory create() {
                return new DefaultAdComponentFactory(
                        resolve(AdLoader.class),
                        resolve(SdkStatus.class),
                        resolve(Repository.class),
                        resolve(VungleApiClient.class),
                        resolve(TaskRunner.class),
                        resolve(AdTracker.Factory.class),
                        resolve(ExecutorProvider.class).getBackgroundExecutor());
            }
        });

        factories.put(DownloaderCache.class, new Factory<DownloaderCache>() {
            @Override
            public DownloaderCache create() {
                CacheManager storage = resolve(CacheManager.class);
                // The retention period passed last works out to 90 × 86,400,000 = 7,776,000,000
                // milliseconds.
                return new DiskDownloaderCache(
                        storage,
                        new CacheIndex(storage, "clever_cache"),
                        new StoragePolicy(
                                storage,
                                resolve(SdkSettings.class),
                                0.1f
                        ),
                        TimeUnit.DAYS.toMillis(90)
                );
            }
        });

        factories.put(ConnectivityTracker.class, new Factory<ConnectivityTracker>() {
            @Override
            public ConnectivityTracker create() {
                return new ConnectivityTracker(
                        resolve(Repository.class),
                        NetworkProvider.getInstance(appContext)
                );
            }
        });

        factories.put(TimeProvider.class, new Factory<TimeProvider>() {
            @Override
            public TimeProvider create() {
                 return new SystemTimeProvider();
            }
        });

        factories.put(LoadSettings.class, new Factory<LoadSettings>() {
            @Override
            public LoadSettings create() {
                return new LoadSettings();
            }
        });

        factories.put(TrackingSession.class, new Factory<TrackingSession>() {
            @Override
            TrackingSession create() {
                return new TrackingSession(appContext);
            }
        });

        factories.put(AdTracker.Factory.class, new Factory<AdTracker.Factory>() {
            @Override
            AdTracker.Factory create() {
                return new AdTracker.Factory();
            }
        });

        factories.put(TaskDispatcher.class, new Factory<TaskDispatcher>() {
            @Override
            TaskDispatcher create() {
                return new TaskDispatcher(resolve(TaskRunner.class));
            }
        });

        factories.put(StoragePreferences.class, new Factory<StoragePreferences>() {
            @Override
            StoragePreferences create() {
                return new StoragePreferences(appContext,
                        resolve(ExecutorProvider.class).getIoExecutor());
            }
        });

        factories.put(Serializer.class, new Factory<Serializer>() {
            @Override
            Serializer create() {
                return new Serializer();
            }
        });

        factories.put(Codec.class, new Factory<Codec>() {
            @Override
            Codec create() {
                return new DefaultCodec();
            }
        });

        factories.put(SessionDataManager.class, new Factory<SessionDataManager>() {
            @Override
            SessionDataManager create() {
                // SdkExecutors is not registered as a key; findKey matches it to a registered
                // supertype such as ExecutorProvider, whose factory returns an SdkExecutors, and
                // the cached object under that key is cast back.
                return new SessionDataManager(resolve(Repository.class),
                        resolve(TimeProvider.class),
                        resolve(Codec.class),
                        resolve(Platform.class),
                        resolve(Serializer.class),
                        resolve(SdkExecutors.class));
            }
        });
    }

    /**
     * Only forgets the singleton; objects already handed out keep running, and the next
     * getInstance call builds a new locator with an empty cache.
     */
    static synchronized void reset() {
        instance = null;
    }

    /**
     * Creates the locator on the first call only; later calls ignore the context argument and
     * return the existing one until reset.
     */
    synchronized static ServiceLocator getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceLocator(context);
        }
        return instance;
    }

    /**
     * Not locked itself: it is reached from getService, which holds the instance lock, or from a
     * factory's create running inside that same call. Example: resolving TaskRunner finds its key
     * and misses the cache. It then calls the factory, which resolves TaskCreator the same way,
     * and the finished runner is stored under TaskRunner.
     */
    private <T> T resolve(Class<T> clazz) {
        Class key = findKey(clazz);
        Object obj = instances.get(key);
        // A miss means the type was never built or its factory opts out of caching, so the factory
        // runs again.
        if (obj == null) {
            Factory factory = factories.get(key);
            if (factory != null) {
                obj = factory.create();
                if (factory.shouldCache()) {
                    instances.put(key, obj);
                }
            } else {
                throw new IllegalArgumentException("Unknown class");
            }
        }

        // Unchecked cast: the object was built for the key type, which may be a supertype of
        // clazz, so the caller relies on the factory producing the requested subclass.
        return (T) obj;
    }

    // Finds the registered key that the requested class can be assigned to.
    private Class findKey(Class clazz) {
        // HashMap iteration order is unspecified, so if two registered keys both accept clazz,
        // which one wins can vary; a requested type should match only one key. An exactly
        // registered type such as Repository matches itself, since a class is assignable from
        // itself.
        for (Class aClass : factories.keySet()) {
            if (aClass.isAssignableFrom(clazz)) {
                return aClass;
            }
        }
        // Thrown for any type with no registered supertype, so getService and isCreated both fail
        // rather than return null.
        throw new IllegalArgumentException("Unknown dependency for " + clazz);
    }

    /**
     * The lock covers the whole recursive build, so two threads cannot construct the same cached
     * service twice.
     */
    synchronized <T> T getService(Class<T> clazz) {
        return resolve(clazz);
    }

    /**
     * True only once a cached object exists under the matching key; it never triggers creation,
     * and it throws for unknown types through findKey.
     */
    synchronized <T> boolean isCreated(Class<T> clazz) {
        return instances.containsKey(findKey(clazz));
    }

    /**
     * Inner, non-static class, so create bodies can call resolve and read appContext of the owning
     * locator.
     */
    private abstract class Factory<T> {
        abstract T create();

        /**
         * By default every product is cached; override to return false to get a fresh object per
         * lookup.
         */
        boolean shouldCache() {
            return true;
        }
    }
}
