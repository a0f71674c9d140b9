/*
 * Holds one shared MQTT client connection built with the Paho library. connect reads the server
 * URI from DefaultStorage in the application graph and builds connect options from the user name
 * and password. It then creates the client, attaches the logging callback, connects and
 * subscribes, all on the calling thread. The result is stored in mqttClient, which becomes null
 * when connecting or subscribing throws an MqttException. Callers reach the instance through
 * get().
 */
package app.client.core.mqtt

import app.calendar.ValueUtils
import app.image2.Logger
import app.url.DefaultStorage
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import team.opay.benefit.BenefitApplication

class MqttMessenger {
    val CLIENT_TAG = "Messenger"
    var mqttClient: MqttClient? = null

    /**
     * Every callback only logs; with automatic reconnect off, a lost connection stays down until
     * connect is called again.
     */
    var mqttCallback: MqttCallbackExtended = object : MqttCallbackExtended {
        override fun connectionLost(cause: Throwable?) {
            Logger.log(CLIENT_TAG, "连接丢失" + cause?.localizedMessage)
        }

        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            Logger.log(CLIENT_TAG, "链接完成")
        }

        @Throws(Exception::class)
        override fun messageArrived(topic: String?, message: MqttMessage?) {
            Logger.log(CLIENT_TAG, "到达message:$message")
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            try {
                Logger.log(CLIENT_TAG, "deliveryComplete" + token?.response)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    companion object {
        /**
         * The getter builds the instance on first read, so get() never sees null; get() is
         * synchronized on the companion, which serializes that first build for callers going
         * through it.
         */
        private var instance: MqttMessenger? = null
            get() {
                // 开始准备实例
                if (field == null) {
                    field = MqttMessenger()
                }
                return field
            }

        @Synchronized
        fun get(): MqttMessenger {
            return instance!!
        }
    }

    fun connect(clientId: String, userName: String, password: String) {
        Logger.log(CLIENT_TAG, "sdd_$userName/")
        val serverUri = BenefitApplication.instance.graph.get(DefaultStorage::class.java).mqttServerUri
        val mqttClientId = ValueUtils.orDefault(clientId, "")
        mqttClient = createMqttClient(serverUri, mqttClientId, mqttCallback,
            createConnectOptions(userName, password), arrayOf(userName))
        Logger.log(CLIENT_TAG, "开始MQTT")
    }

    private fun createConnectOptions(mqttUsername: String, mqttPassword: String): MqttConnectOptions {
        val connectOptions = MqttConnectOptions()
        // A clean session means the broker keeps no subscriptions across connections, so each
        // connect subscribes again in createMqttClient.
        connectOptions.setCleanSession(true)
        connectOptions.setAutomaticReconnect(false)
        connectOptions.setKeepAliveInterval(60)
        // 用户名
        connectOptions.setUserName(mqttUsername)
        // 密码
        connectOptions.setPassword(mqttPassword.toCharArray())

        connectOptions.setConnectionTimeout(30)
        connectOptions.setMaxInflight(10)
        // Version 4 is Paho's constant for MQTT 3.1.1, so the client does not fall back to 3.1.
        connectOptions.setMqttVersion(4)
        return connectOptions
    }

    private fun createMqttClient(serverUri: String,
                                 clientId: String,
                                 mqttCallback: MqttCallback,
                                 connectOptions: MqttConnectOptions,
                                 topicNames: Array<String>): MqttClient? {
        var mqttClient: MqttClient? = null
        try {
            val memoryPersistence = MemoryPersistence()
            mqttClient = MqttClient(serverUri, clientId, memoryPersistence)
            // The callback is set before connect so this session's connection events reach it.
            mqttClient.setCallback(mqttCallback)
            mqttClient.connect(connectOptions)
            mqttClient.subscribe(topicNames)
        } catch (e: MqttException) {
            Logger.log(CLIENT_TAG, "连接失败" + e.message, e)
            mqttClient = null
        } // 静态代码块异常
        catch (error: ExceptionInInitializerError) {
            error.printStackTrace()
        }

        return mqttClient
    }
}
