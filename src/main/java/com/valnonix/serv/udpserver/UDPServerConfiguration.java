/*
 * Registers the channel initializer bean under the name that NettyUDPServer's field uses, built
 * around the handler bean so that every bound channel shares that handler.
 */
package com.valnonix.serv.udpserver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class UDPServerConfiguration {

    @Bean(name = "udpServerChannelInitializer")
    public UDPServerChannelInitializer udpServerChannelInitializer(@Autowired UDPServerHandler udpServerHandler) {
        return new UDPServerChannelInitializer(udpServerHandler);
    }
}
