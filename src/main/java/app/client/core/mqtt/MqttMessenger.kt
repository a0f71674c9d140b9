package app.client.core.mqtt

import app.calendar.ConfigSwitch
import app.image2.Logger
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import p.a.a.b.a.f_2
import p.a.a.b.a.g_2

class MqttMessenger {
    val CLIENT_TAG = "Messenger"
    var mqttClient: f_2? = null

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
        val serverUri = "tcp://mqtt.example:1883"
        val mqttClientId = ConfigSwitch.getString(clientId, "")
        mqttClient = createMqttClient(serverUri, mqttClientId, mqttCallback,
            createConnectOptions(userName, password), arrayOf(userName))
        Logger.log("Messenger", "开始MQTT")
    }

    private fun createConnectOptions(mqttUsername: String, mqttPassword: String): g_2 {
        val connectOptions = g_2()
        connectOptions.a(true)
        connectOptions.b(false)
        connectOptions.a(60)
        // 用户名
        connectOptions.a(mqttUsername)
        // 密码
        connectOptions.a(mqttPassword.toCharArray())

        connectOptions.b(30)
        connectOptions.c(10)
        connectOptions.d(4)
        return connectOptions
    }

    private fun createMqttClient(serverUri: String,
                                 clientId: String,
                                 mqttCallback: MqttCallback,
                                 connectOptions: g_2,
                                 topicNames: Array<String>): f_2? {
        var mqttClient: f_2? = null
        try {
            val memoryPersistence = p.a.a.b.a.c.a_2()
            mqttClient = f_2(serverUri, clientId, memoryPersistence)
            mqttClient.a(mqttCallback)
            mqttClient.a(connectOptions)
            mqttClient.b(topicNames)
        } catch (e: MqttException) {
            e.printStackTrace()
        } // 静态代码块异常
        catch (error: ExceptionInInitializerError) {
            error.printStackTrace()
        }

        return mqttClient
    }
}
