package download

/** The network a request may download on. */
enum class NetworkType { ALL, WIFI_ONLY }
