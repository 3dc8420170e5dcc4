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

/**
 * Process-wide registry that builds SDK services lazily from per-type factories. Each service is
 * made on first request, so the order of registration does not matter.
 */
class ServiceLocator {

    /**
     * Keyed by the type requested, usually an interface or base class. Lookups also accept
     * subtypes of a key.
     */
    private Map<Class, Factory> factories = new HashMap<>();
    /**
     * Holds only objects whose factory caches. A type is present here only after its first
     * successful create().
     */
    private Map<Class, Object> instances = new HashMap<>();


    /**
     * Cleared by reset(). The next getInstance() then builds a new locator whose caches start
     * empty.
     */
    private static ServiceLocator instance;
    /**
     * Kept as the application context, so the singleton does not hold on to the Activity or
     * Service that was passed in.
     */
    private final Context appContext;

    /**
     * Shared by every locator. It reads Vungle's static state at call time rather than capturing
     * it at construction.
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
     * Lets tasks trigger Vungle.reConfigure() without depending on Vungle directly.
     */
    private static final ReconfigureTask.Callback reconfigureCallback = new ReconfigureTask.Callback() {
        @Override
        public void reconfigure() {
            Vungle.reConfigure();
        }
    };
    private ServiceLocator(Context context) {
        this.appContext = context.getApplicationContext();
        registerFactories();
    }

    /**
     * Factories call resolve() for their own dependencies. A dependency cycle here would recurse
     * without end, because an instance is cached only after create() returns.
     */
    private void registerFactories() {
        factories.put(TaskCreator.class, new Factory<TaskCreator>() {
            @Override
            TaskCreator create() {
                return new SdkTaskCreator((Repository) resolve(Repository.class), (StorageLayout) resolve(StorageLayout.class),
                        (VungleApiClient) resolve(VungleApiClient.class),
                        new ReportSender((VungleApiClient) resolve(VungleApiClient.class), (Repository) resolve(Repository.class)), reconfigureCallback, (AdLoader) resolve(AdLoader.class), placementSource,
                        (LogManager) resolve(LogManager.class));
            }
        });


        factories.put(TaskRunner.class, new Factory<TaskRunner>() {
            @Override
            TaskRunner create() {
                return new ExecutorTaskRunner((TaskCreator) resolve(TaskCreator.class),
                        ((ExecutorProvider) resolve(ExecutorProvider.class)).getTaskExecutor(),
                        new PriorityHelper(), NetworkProvider.getInstance(appContext));
            }
        });

        factories.put(AdLoader.class, new Factory<AdLoader>() {
            @Override
            AdLoader create() {
                return new AdLoader(
                        (ExecutorProvider) resolve(ExecutorProvider.class),
                        (Repository) resolve(Repository.class),
                        (VungleApiClient) resolve(VungleApiClient.class),
                        (CacheManager) resolve(CacheManager.class),
                        (Downloader) resolve(Downloader.class),
                        (SdkSettings) resolve(SdkSettings.class),
                        (SdkStatus) resolve(SdkStatus.class),
                        (ConnectivityTracker) resolve(ConnectivityTracker.class),
                        (LoadSettings) resolve(LoadSettings.class),
                        (TrackingSession) resolve(TrackingSession.class)
                );
            }
        });

        factories.put(Downloader.class, new Factory<Downloader>(){

            @Override
            Downloader create() {
                return new AssetDownloader(
                            (DownloaderCache) resolve(DownloaderCache.class),
                            AssetDownloader.DEFAULT_DOWNLOAD_LIMIT,
                            NetworkProvider.getInstance(appContext),
                            ((ExecutorProvider) resolve(ExecutorProvider.class)).getDownloaderExecutor(),
                            ((ExecutorProvider) resolve(ExecutorProvider.class)).getUiExecutor()
                );
            }

        });

        factories.put(VungleApiClient.class, new Factory<VungleApiClient>() {
            @Override
            public VungleApiClient create() {
                return new VungleApiClient(appContext,
                        (CacheManager) resolve(CacheManager.class),
                        (Repository) resolve(Repository.class),
                        (TrackingSession) resolve(TrackingSession.class),
                        (Platform) resolve(Platform.class)
                );
            }
        });

        factories.put(Repository.class, new Factory<Repository>() {
            @Override
            public Repository create() {
                ExecutorProvider utils = (ExecutorProvider) resolve(ExecutorProvider.class);
                return new Repository(appContext,
                        (StorageLayout) resolve(StorageLayout.class),
                        utils.getIoExecutor(),
                        utils.getUiExecutor()
                );
            }
        });

        factories.put(LogManager.class, new Factory<LogManager>() {
            @Override
            public LogManager create() {
                ExecutorProvider utils = (ExecutorProvider) resolve(ExecutorProvider.class);
                return new LogManager(
                        appContext,
                        (CacheManager) resolve(CacheManager.class),
                        (VungleApiClient) resolve(VungleApiClient.class),
                        utils.getLoggerExecutor(),
                        (StoragePreferences) resolve(StoragePreferences.class)
                );
            }
        });

        factories.put(StorageLayout.class, new Factory<StorageLayout>() {
            @Override
            public StorageLayout create() {
                return new CacheStorageLayout((CacheManager) resolve(CacheManager.class));
            }
        });

        factories.put(CacheManager.class, new Factory<CacheManager>() {
            @Override
            public CacheManager create() {
                return new CacheManager(appContext, (StoragePreferences) resolve(StoragePreferences.class));
            }
        });

        factories.put(Platform.class, new Factory<Platform>() {
            @Override
            public Platform create() {
                ExecutorProvider utils = (ExecutorProvider) resolve(ExecutorProvider.class);
                return new AndroidPlatform(
                        appContext,
                        (Repository) resolve(Repository.class),
                        utils.getApiExecutor(),
                        (TimeProvider) resolve(TimeProvider.class)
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
                return placementSource;
            }
        });

        // Not cached: every request builds a new DefaultAdComponentFactory. Its dependencies are
        // still the cached shared instances.
        factories.put(AdComponentFactory.class, new Factory<AdComponentFactory>() {
            @Override
            boolean shouldCache() {
                return false;
            }

            @Override
            public AdComponentFactory create() {
                return new DefaultAdComponentFactory(
                        (AdLoader) resolve(AdLoader.class),
                        (SdkStatus) resolve(SdkStatus.class),
                        (Repository) resolve(Repository.class),
                        (VungleApiClient) resolve(VungleApiClient.class),
                        (TaskRunner) resolve(TaskRunner.class),
                        (AdTracker.Factory) resolve(AdTracker.Factory.class),
                        ((ExecutorProvider) resolve(ExecutorProvider.class)).getBackgroundExecutor());
            }
        });

        factories.put(DownloaderCache.class, new Factory<DownloaderCache>() {
            @Override
            public DownloaderCache create() {
                CacheManager storage = (CacheManager) resolve(CacheManager.class);
                // The age passed here is 90 days, which is 90 * 86,400,000 = 7,776,000,000 ms.
                // That is beyond int range, so it stays a long.
                return new DiskDownloaderCache(
                        storage,
                        new CacheIndex(storage, "clever_cache"),
                        new StoragePolicy(
                                storage,
                                (SdkSettings) resolve(SdkSettings.class),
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
                        (Repository) resolve(Repository.class),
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
                return new TaskDispatcher((TaskRunner) resolve(TaskRunner.class));
            }
        });

        factories.put(StoragePreferences.class, new Factory<StoragePreferences>() {
            @Override
            StoragePreferences create() {
                return new StoragePreferences(appContext,
                        ((ExecutorProvider) resolve(ExecutorProvider.class)).getIoExecutor());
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
                // SdkExecutors has no key of its own. findKey() maps it to the ExecutorProvider
                // entry, whose factory returns an SdkExecutors, so the cast succeeds.
                return new SessionDataManager((Repository) resolve(Repository.class),
                        (TimeProvider) resolve(TimeProvider.class),
                        (Codec) resolve(Codec.class),
                        (Platform) resolve(Platform.class),
                        (Serializer) resolve(Serializer.class),
                        (SdkExecutors) resolve(SdkExecutors.class));
            }
        });
    }

    /**
     * Affects only later getInstance() calls. Code still holding the old locator keeps using it
     * and its cached services.
     */
    static synchronized void reset() {
        instance = null;
    }

    /**
     * The context is used only on the first call. Later calls return the existing locator and
     * ignore their argument.
     */
    synchronized static ServiceLocator getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceLocator(context);
        }
        return instance;
    }

    /**
     * Not synchronized itself. Outside callers reach it only through getService() or isCreated(),
     * so the whole dependency graph is built under the locator's monitor. Nested resolve() calls
     * from factories run on the same thread and re-enter freely.
     */
    private <T> T resolve(Class<T> clazz) {
        Object obj;
        // The requested class is replaced by its registered supertype key, so a subtype and its
        // key share one cached instance.
        Class key = findKey(clazz);
        obj = instances.get(key);
        // A factory that returned null stores null, which reads back as absent here. That factory
        // would run again on every request.
        if (obj == null) {
            Factory factory = factories.get(key);
            if (factory != null) {
                obj = factory.create();
                // Only caching factories give singletons. Non-caching ones produce a new object on
                // each resolve().
                if (factory.shouldCache()) {
                    instances.put(key, obj);
                }
            } else {
                throw new IllegalArgumentException("Unknown class");
            }
        }

        return (T) obj;
    }

    // Finds the registered key that the requested class can be assigned to.
    private Class findKey(Class clazz) {
        // The first match wins. If a class is assignable to more than one key, the choice follows
        // HashMap iteration order, which is unspecified.
        for (Class aClass : factories.keySet()) {
            if (aClass.isAssignableFrom(clazz)) {
                return aClass;
            }
        }
        throw new IllegalArgumentException("Unknown dependency for " + clazz);
    }

    /**
     * Creates the service, and any missing dependencies, on first use. It throws
     * IllegalArgumentException for a type with no assignable key.
     */
    synchronized <T> T getService(Class<T> clazz) {
        return resolve(clazz);
    }

    /**
     * Checks without creating anything. It is always false for non-caching types such as
     * AdComponentFactory, and it throws for unknown types just as getService() does.
     */
    synchronized <T> boolean isCreated(Class<T> clazz) {
        return instances.containsKey(findKey(clazz));
    }

    /**
     * An inner class, so create() can reach resolve() and appContext of the enclosing locator.
     */
    private abstract class Factory<T> {
        abstract T create();

        /**
         * Defaults to caching, which makes each resolved type a single instance per locator.
         */
        boolean shouldCache() {
            return true;
        }
    }
}
