/*
 * Holds configuration values as plain strings for two database connections (a primary one and a
 * second one whose members end in 2), plus backup, pool, license, version, keystore, URL and JWT
 * settings. Each connection's type string drives the derived methods. The eh* checks compare it
 * ignoring case. getTpSgdb, hibernateDialect and hibernateDriver, and their 2 forms, run those
 * checks in turn to pick an enum constant, a Hibernate dialect class name or a JDBC driver class
 * name. Setters store values unchecked, so the derived results reflect whatever bdTipo or bdTipo2
 * holds when they are called.
 */
package br.com.seltebex.utils.configuracao;

public class ConfiguracaoDTO {

	
	private String bdUrl;
	private String bdUsuario;
	private String bdSenha;
	/**
	 * Read only through the eh* checks, which accept "POSTGRESQL", "ORACLE" or "FIREBIRD" in any
	 * letter case; any other text, or null, sends the derived methods to their NAO_IMPLEMENTADO
	 * result.
	 */
	private String bdTipo;
	
	private String urlFrontendConta;
	private String urlBackendConta;

	
	// para backup de banco de dados
	private String pgDumpCaminho;
	private String localBkpBanco;
	private String baseUnicoCliente;
	private String diaSemanaFazerBkp;
	
	private String poolConexao;
	
	private String bdUrl2;
	private String bdUsuario2;
	private String bdSenha2;
	/**
	 * Plays the same part for the second connection as bdTipo does for the first, and is read only
	 * by the methods ending in 2.
	 */
	private String bdTipo2;
	
	private String buscarLicenca;
	
	private String nrVersao;
	
	private String caminhoKeystore;
	private String senhaKeystore;

	private String urlBackendWebplano;

	private String segredoJwt;
	
	public String getBdUrl() {
		return bdUrl;
	}
	public void setBdUrl(String bdUrl) {
		this.bdUrl = bdUrl;
	}
	public String getBdUsuario() {
		return bdUsuario;
	}
	public void setBdUsuario(String bdUsuario) {
		this.bdUsuario = bdUsuario;
	}
	public String getBdSenha() {
		return bdSenha;
	}
	public void setBdSenha(String bdSenha) {
		this.bdSenha = bdSenha;
	}
	public String getBdTipo() {
		return bdTipo;
	}
	public void setBdTipo(String bdTipo) {
		this.bdTipo = bdTipo;
	}
	
	public String getUrlFrontendConta() {
		return urlFrontendConta;
	}
	public void setUrlFrontendConta(String urlFrontendConta) {
		this.urlFrontendConta = urlFrontendConta;
	}
	public String getUrlBackendConta() {
		return urlBackendConta;
	}
	public void setUrlBackendConta(String urlBackendConta) {
		this.urlBackendConta = urlBackendConta;
	}
	
	/**
	 * The literal is the receiver of equalsIgnoreCase, so a null bdTipo gives false instead of
	 * throwing; "postgresql" and "PostgreSQL" both give true.
	 */
	public boolean ehPostgresql() {
		return "POSTGRESQL".equalsIgnoreCase(bdTipo);
	}
	public boolean ehOracle() {
		return "ORACLE".equalsIgnoreCase(bdTipo);
	}
	public boolean ehFireBird() {
		return "FIREBIRD".equalsIgnoreCase(bdTipo);
	}
	
	
	public boolean ehPostgresql2() {
		return "POSTGRESQL".equalsIgnoreCase(bdTipo2);
	}
	public boolean ehOracle2() {
		return "ORACLE".equalsIgnoreCase(bdTipo2);
	}
	public boolean ehFireBird2() {
		return "FIREBIRD".equalsIgnoreCase(bdTipo2);
	}
	
	/**
	 * Checks run PostgreSQL, Oracle, Firebird in turn; the three tests exclude each other, so
	 * their order does not change the result. Example: bdTipo "oracle" fails the first test,
	 * passes the second and returns ORACLE, while "mysql" or null returns NAO_IMPLEMENTADO.
	 */
	public TpSgdbType getTpSgdb() {
		if (ehPostgresql()) return TpSgdbType.POSTGRESQL;
		if (ehOracle()) return TpSgdbType.ORACLE;
		if (ehFireBird()) return TpSgdbType.FIREBIRD;
		return TpSgdbType.NAO_IMPLEMENTADO;
	}
	
	/**
	 * Same mapping as getTpSgdb but applied to bdTipo2, so the two connections may be of different
	 * database types.
	 */
	public TpSgdbType getTpSgdb2() {
		if (ehPostgresql2()) return TpSgdbType.POSTGRESQL;
		if (ehOracle2()) return TpSgdbType.ORACLE;
		if (ehFireBird2()) return TpSgdbType.FIREBIRD;
		return TpSgdbType.NAO_IMPLEMENTADO;
	}
	
	public String getPgDumpCaminho() {
		return pgDumpCaminho;
	}
	public void setPgDumpCaminho(String pgDumpCaminho) {
		this.pgDumpCaminho = pgDumpCaminho;
	}
	public String getLocalBkpBanco() {
		return localBkpBanco;
	}
	public void setLocalBkpBanco(String localBkpBanco) {
		this.localBkpBanco = localBkpBanco;
	}
	public String getBaseUnicoCliente() {
		return baseUnicoCliente;
	}
	public void setBaseUnicoCliente(String baseUnicoCliente) {
		this.baseUnicoCliente = baseUnicoCliente;
	}
	public String getDiaSemanaFazerBkp() {
		return diaSemanaFazerBkp;
	}
	public void setDiaSemanaFazerBkp(String diaSemanaFazerBkp) {
		this.diaSemanaFazerBkp = diaSemanaFazerBkp;
	}
	/**
	 * Gives a fully qualified Hibernate dialect class name for the primary type; an unrecognised
	 * type yields the plain text "NAO_IMPLEMENTADO", which is not a class name.
	 */
	public String hibernateDialect() {
		if (ehPostgresql()) return "org.hibernate.dialect.PostgreSQLDialect";
		if (ehOracle()) return "org.hibernate.dialect.Oracle10gDialect";
		if (ehFireBird()) return "org.hibernate.dialect.FirebirdDialect";
		
		return "NAO_IMPLEMENTADO";
	}
	/**
	 * Chooses a fully qualified JDBC driver class name by the same checks as hibernateDialect,
	 * with the same "NAO_IMPLEMENTADO" fallback for any other type.
	 */
	public String hibernateDriver() {
		if (ehPostgresql()) return "org.postgresql.Driver";
		if (ehOracle()) return "oracle.jdbc.driver.OracleDriver";
		if (ehFireBird()) return "org.firebirdsql.jdbc.FBDriver";
		return "NAO_IMPLEMENTADO";
	}
	
	public String getPoolConexao() {
		return poolConexao;
	}
	public void setPoolConexao(String poolConexao) {
		this.poolConexao = poolConexao;
	}
	public String getBdUrl2() {
		return bdUrl2;
	}
	public void setBdUrl2(String bdUrl2) {
		this.bdUrl2 = bdUrl2;
	}
	public String getBdUsuario2() {
		return bdUsuario2;
	}
	public void setBdUsuario2(String bdUsuario2) {
		this.bdUsuario2 = bdUsuario2;
	}
	public String getBdSenha2() {
		return bdSenha2;
	}
	public void setBdSenha2(String bdSenha2) {
		this.bdSenha2 = bdSenha2;
	}
	public String getBdTipo2() {
		return bdTipo2;
	}
	public void setBdTipo2(String bdTipo2) {
		this.bdTipo2 = bdTipo2;
	}
	/**
	 * Dialect choice for the second connection, driven by bdTipo2 with the same fallback text.
	 */
	public String hibernateDialect2() {
		if (ehPostgresql2()) return "org.hibernate.dialect.PostgreSQLDialect";
		if (ehOracle2()) return "org.hibernate.dialect.Oracle10gDialect";
		if (ehFireBird2()) return "org.hibernate.dialect.FirebirdDialect";
		
		return "NAO_IMPLEMENTADO";
	}
	/**
	 * Driver choice for the second connection, driven by bdTipo2; any other type returns
	 * "NAO_IMPLEMENTADO".
	 */
	public String hibernateDriver2() {
		if (ehPostgresql2()) return "org.postgresql.Driver";
		if (ehOracle2()) return "oracle.jdbc.driver.OracleDriver";
		if (ehFireBird2()) return "org.firebirdsql.jdbc.FBDriver";
		return "NAO_IMPLEMENTADO";
	}
	public String getBuscarLicenca() {
		return buscarLicenca;
	}
	public void setBuscarLicenca(String buscarLicenca) {
		this.buscarLicenca = buscarLicenca;
	}
	public String getNrVersao() {
		return nrVersao;
	}
	public void setNrVersao(String nrVersao) {
		this.nrVersao = nrVersao;
	}
	public String getCaminhoKeystore() {
		return caminhoKeystore;
	}
	public void setCaminhoKeystore(String caminhoKeystore) {
		this.caminhoKeystore = caminhoKeystore;
	}
	public String getSenhaKeystore() {
		return senhaKeystore;
	}
	public void setSenhaKeystore(String senhaKeystore) {
		this.senhaKeystore = senhaKeystore;
	}
	public String getUrlBackendWebplano() {
		return urlBackendWebplano;
	}
	public void setUrlBackendWebplano(String urlBackendWebplano) {
		this.urlBackendWebplano = urlBackendWebplano;
	}
	public String getSegredoJwt() {
		return segredoJwt;
	}
	public void setSegredoJwt(String segredoJwt) {
		this.segredoJwt = segredoJwt;
	}
	
	
	
}
