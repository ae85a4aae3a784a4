package br.com.seltebex.almoxarifado.view.infra;

import br.com.seltebex.almoxarifado.model.comum.log.AlmoxarifadoLogCampoModel;
import br.com.seltebex.almoxarifado.model.comum.log.AlmoxarifadoLogModel;
import br.com.seltebex.almoxarifado.view.infra.converters.AlmoxarifadoDateConverter;
import br.com.seltebex.dao.log.LogInstanciador;

import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registra os interceptadores, o conversor de datas e as classes de log.
 *
 */
@Configuration
public class AlmoxarifadoRegistraComponentes implements WebMvcConfigurer {

	@Autowired
	private AlmoxarifadoLoginInterceptor loginInterceptor;

	@Autowired
	private AlmoxarifadoPermissaoInterceptor permissaoInterceptor;
	
	@Autowired
	private AlmoxarifadoDateConverter dateConverter;
	
	@Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(loginInterceptor);
        registry.addInterceptor(permissaoInterceptor);
    }
	
	@Override
    public void addFormatters(FormatterRegistry registry) {
        registry.addConverter(dateConverter); 
    }

	/** JSON dates without an offset, such as a lot expiry "2028-01-22", are read in the service's zone, as the date converter reads them. */
	@Bean
	public Jackson2ObjectMapperBuilderCustomizer fusoHorarioJson() {
		return construtor -> construtor.timeZone(TimeZone.getDefault());
	}

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		WebMvcConfigurer.super.addResourceHandlers(registry);
		//define as classes de log usadas pelo dao
		LogInstanciador.setClasseLog(AlmoxarifadoLogModel.class);
		LogInstanciador.setClasseLogCampo(AlmoxarifadoLogCampoModel.class);
	}
}
