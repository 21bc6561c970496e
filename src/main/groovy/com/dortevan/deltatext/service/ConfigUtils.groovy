/*
 * Loads XML config objects by class and caches each one for five minutes after loading. getConfig
 * asks the Guava cache, and on a miss the cache calls loadConfig. loadConfig reads the class's
 * FILE_NAME and opens that file under the config.path folder if it exists there, otherwise from
 * the classpath. It then unmarshals the file through JaxbUtils. The folder path is read once, when
 * the class is initialised.
 */
package com.dortevan.deltatext.service

import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.google.common.cache.LoadingCache
import com.dortevan.deltatext.jaxb.JaxbConfig
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import org.apache.log4j.Logger

class ConfigUtils {
    private static final Logger LOG = Logger.getLogger(ConfigUtils)

    private static String configFolderPath
    /**
     * Keyed by config class, so each class has its own file and cached object.
     */
    private static LoadingCache<Class, JaxbConfig> configCache

    static {
        initConfigFolderPath()
        initConfigCache()
    }

    private static void initConfigFolderPath() {
        configFolderPath = System.getProperty('config.path')
        LOG.trace("Initialized configFolderPath = $configFolderPath")
    }

    private static void initConfigCache() {
        configCache = CacheBuilder
                .newBuilder()
                .expireAfterWrite(5, TimeUnit.MINUTES)
                .build(ConfigUtils.&loadConfig as CacheLoader)
    }

    static <T extends JaxbConfig> T getConfig(Class<T> configClass) {
        // Loader failures surface as Guava's ExecutionException or UncheckedExecutionException,
        // not as the original exception.
        configClass.cast(configCache.get(configClass))
    }

    private static <T extends JaxbConfig> T loadConfig(Class<T> clazz) {
        LOG.trace("Loading config for class $clazz.name")
        def configPath = getFilePath(clazz)
        def configFileStream = getConfigFileStream(configPath)
        def result = null
        // withCloseable closes the stream after parsing, even when parsing throws.
        configFileStream.withCloseable { result = JaxbUtils.parseConfig(configFileStream, clazz) }
        LOG.trace("Loaded config: $result")
        result
    }

    // Config classes declare their file name in a public static FILE_NAME field
    private static String getFilePath(Class clazz) {
        def fileNameField = clazz.getField('FILE_NAME')
        // get(null) reads a static field, and getField only finds public ones.
        fileNameField.get(null)
    }

    private static InputStream getConfigFileStream(String fileName) {
        LOG.trace("Looking for the config file $fileName")
        def file = getFileFromFileSystem(fileName)
        // file is null when config.path is unset, so the check fails and lookup falls to the
        // classpath.
        if (FileOperationUtils.fileExists(file)) {
            LOG.trace('Got the file from the stream system')
            return new FileInputStream(file)
        }

        def stream = ConfigUtils.classLoader.getResourceAsStream(fileName)
        LOG.trace('Got the file from the classpath')
        stream
    }

    private static File getFileFromFileSystem(String fileName) {
        // Safe navigation yields null instead of a File when no folder was configured.
        configFolderPath?.with { Paths.get(it, fileName).toFile() }
    }
}
