/*
 * Turns exceptions raised during request handling into an EsMensagens body with a matching HTTP
 * status. Spring picks the handler whose exception type is closest to the thrown one, so the
 * Exception handler only catches what the other handlers miss. @Order(2) places this advice after
 * any advice with a lower order value. Several handlers also print the stack trace to standard
 * error before building the response.
 */
package br.com.seltebex.almoxarifado.view.infra;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.mensagem.MensagensPadrao;

import jakarta.persistence.PersistenceException;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
@Order(2)
public class AlmoxarifadoMensagemGenericaHandler {

	@ExceptionHandler(AlmoxarifadoLoginInvalidoException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	public EsMensagens handleLoginInvalidoException(AlmoxarifadoLoginInvalidoException ex) {
		EsMensagens esMensagens = new EsMensagens();
		esMensagens.adicionarNovoErro(ex.getMessage());
		return esMensagens;
	}
	
	@ExceptionHandler(HttpRequestMethodNotSupportedException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public EsMensagens handleHttpRequestMethodNotSupportedException(HttpRequestMethodNotSupportedException ex) {
		EsMensagens esMensagens = new EsMensagens();
		// Answers an unsupported HTTP verb with 400, naming the rejected method in the text.
		esMensagens.adicionarNovoErro("O tipo de Request '" + ex.getMethod() + "' não é suportado para este método");
		return esMensagens;
	}

	@ExceptionHandler(BindException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public EsMensagens handleConversionFailedException(BindException ex) {
		EsMensagens esMensagens = new EsMensagens();

		// Each binding error becomes one message; for example, a field idade rejected with value
		// abc gives "Campo idade não suporta o formato abc".
		for (ObjectError error : ex.getAllErrors()) {
			if (error instanceof FieldError fieldError) {
				esMensagens.adicionarNovoErro(
						"Campo " + fieldError.getField() + " não suporta o formato " + fieldError.getRejectedValue());
			} else {
				esMensagens.adicionarNovoErro(error.getDefaultMessage());
			}
		}

		return esMensagens;
	}

	@ExceptionHandler(NullPointerException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public EsMensagens handleConversionFailedException(NullPointerException ex) {
		ex.printStackTrace();
		EsMensagens esMensagens = new EsMensagens();
		// The exception's own message is not shown; a fixed standard text from MensagensPadrao is
		// used instead.
		esMensagens.adicionarNovoErro(MensagensPadrao.NULL_POINTER_EXCEPTION.getMensagem());
		return esMensagens;
	}
	
	@ExceptionHandler(PersistenceException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public EsMensagens handleExceptionBusiness(PersistenceException ex) {
		ex.printStackTrace();
		EsMensagens esMensagens = new EsMensagens();
		// The client sees a generic database message, and the exception itself is passed along to
		// EsMensagens.
		esMensagens.adicionarNovoErro("Erro ao realizar operação no banco de dados.", ex);
		return esMensagens;
	}

	@ExceptionHandler(AlmoxarifadoBusinessException.class)
	@ResponseStatus(HttpStatus.UNPROCESSABLE_ENTITY)
	public EsMensagens handleExceptionBusiness(AlmoxarifadoBusinessException ex) {
		ex.printStackTrace();
		EsMensagens esMensagens = new EsMensagens();
		// Business errors keep their own message and get 422, which sets them apart from the 400
		// used by the other handlers.
		esMensagens.adicionarNovoErro(ex.getMessage(), ex);
		return esMensagens;
	}
	
	@ExceptionHandler(Exception.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public EsMensagens handleExceptionBusiness(Exception ex) {
		ex.printStackTrace();
		EsMensagens esMensagens = new EsMensagens();
		esMensagens.adicionarNovoErro(ex.getMessage());
		// In this catch-all the exception's raw message, which may be null, becomes the error
		// text.
		return esMensagens;
	}
}
