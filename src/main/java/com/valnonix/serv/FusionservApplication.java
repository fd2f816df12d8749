/*
 * Starts the Spring Boot application with MyBatis mapper scanning, caching and scheduling turned
 * on, and publishes a RestTemplate bean. Once the context is up, Spring calls run, which binds the
 * injected UDP server to the host and port taken from the fusion-server settings.
 */
package com.valnonix.serv;

import com.valnonix.serv.udpserver.NettyUDPServer;

import java.net.InetSocketAddress;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

/**
 * Fusionserv 启动类
 */
@SpringBootApplication
@MapperScan(basePackages = "com.valnonix.serv.mapper")
@EnableCaching
@EnableScheduling
public class FusionservApplication implements CommandLineRunner{

	private static final Logger log = LoggerFactory.getLogger(FusionservApplication.class);

	@Value("${fusion-server.port}")
	private int port;

	@Value("${fusion-server.url}")
	private String url;

	public static void main(String[] args) {
		SpringApplication.run(FusionservApplication.class, args);
	}

	@Autowired
	private NettyUDPServer server;

	/**
	 * Client of the fishing-boat information web service (BoatStaticInfoService).
	 */
	@Bean
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}

	/**
	 * Spring calls this after the context has been built, so the injected server and the two
	 * configured values are already set when the bind happens.
	 */
	@Override
	public void run(String... args) throws Exception {
		// The url setting is used as a host name or literal IP address, not as a full URL, and is
		// paired with the configured port.
		InetSocketAddress address = new InetSocketAddress(url, port);
		log.info("start listening: {}, port: {}", url, port);
		server.start(address);
	}
}
